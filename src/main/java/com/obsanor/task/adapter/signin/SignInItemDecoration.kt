/*
 * Spaces the seven check-in cells. The base gap is 9dp, and when each cell would be wider than its
 * 40dp minimum, the extra width is added to the gap instead. This uses the same width calculation
 * as CheckInVh.
 */
package com.obsanor.task.adapter.signin

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.library.base.utils.DisplayUtil

class SignInItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    var mSpace = 0

    init {
        mSpace = DisplayUtil.dip2px(context, 9f)
        //列宽大于最小宽度时，把多余部分加到间距里
        val mMinWidth = DisplayUtil.dip2px(context, 40f).toFloat()
        val parentWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 40f)
        val parentWidth1 = (parentWidth - mSpace * 6).toFloat() / 7
        if (mMinWidth < parentWidth1) {
            val mLeft = (parentWidth1 - mMinWidth).toInt()
            // For example, on a 1440px screen at 3x density: (1320 - 162) / 7 ≈ 165.4px per cell.
            // Minus the 120px minimum that leaves 45px, so the gap grows from 27px to 72px.
            mSpace += mLeft
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Modulo 7 repeats the pattern on each row of seven. A detached view reports -1, which
        // falls into the else branch.
        val position = (parent.getChildAdapterPosition(view)) % 7
        when (position) {
            0 -> {
                outRect.left = mSpace / 2
                outRect.right = mSpace / 2
            }
            6 -> {
                outRect.left = mSpace / 2
                // The last cell gets no right offset, so nothing is added after the final column.
                outRect.right = 0
            }
            else -> {
                outRect.left = mSpace / 2
                outRect.right = mSpace / 2
            }
        }
    }
}
