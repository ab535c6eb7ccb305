package com.obsanor.shop.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixnobex.library.base.utils.DisplayUtil

/**
 * Spaces the shop's goods cards: a side margin on each card and a gap above each, plus one below
 * the last.
 */
class ShopListDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val mSide = DisplayUtil.dip2px(context, 12f)
    private val mGap = DisplayUtil.dip2px(context, 10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = mSide
        outRect.right = mSide
        outRect.top = mGap
        if (position == state.itemCount - 1) {
            outRect.bottom = mGap
        }
    }
}
