/*
 * Gives each grid cell offsets based on its column, found as adapter position modulo
 * ChooseAppFrm.SPAN_COUNT, so neighbouring cells share a horizontal gap and rows share a vertical
 * one.
 */
package com.obsanor.base.choose

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.library.base.utils.DisplayUtil

class HotItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Each of two neighbouring cells adds half, so columns sit mSpace apart: with 8dp, that is 4dp
     * right plus 4dp left.
     */
    private var mSpace: Int = DisplayUtil.dip2px(context, 8f)
    private var mFirstSpace: Int = DisplayUtil.dip2px(context, 19f)

    // Outer columns get no outside spacing and the first row gets no top spacing.
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val ruleTemp = childAdapterPosition % ChooseAppFrm.SPAN_COUNT
        when (ruleTemp) {
            0 -> {
                outRect.left = 0
                outRect.right = mSpace / 2
                if (childAdapterPosition == 0) {
                    outRect.top = 0
                } else {
                    outRect.top = mFirstSpace / 2
                }
                outRect.bottom = mFirstSpace / 2
            }
            ChooseAppFrm.SPAN_COUNT - 1 -> {
                outRect.left = mSpace / 2
                outRect.right = 0
                if (childAdapterPosition == ChooseAppFrm.SPAN_COUNT - 1) {
                    outRect.top = 0
                } else {
                    outRect.top = mFirstSpace / 2
                }
                outRect.bottom = mFirstSpace / 2
            }
            else -> {
                outRect.left = mSpace / 2
                // Positions 1 and 2 are the middle cells of the first row only while SPAN_COUNT is
                // 4.
                if (childAdapterPosition == 1 || childAdapterPosition == 2) {
                    outRect.top = 0
                } else {
                    outRect.top = mFirstSpace / 2
                }
                // Every cell has half of mFirstSpace below, and cells after the first row have
                // half above, so rows sit mFirstSpace apart, less a pixel when it is odd.
                outRect.bottom = mFirstSpace / 2
                outRect.right = mSpace / 2
            }
        }
    }
}
