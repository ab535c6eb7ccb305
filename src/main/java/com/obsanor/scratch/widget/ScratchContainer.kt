/*
 * Lays out nine ScratchCardView children in a three-by-three grid separated by a 1 dp gap, and
 * fills them from a list of Icon models. The cards are created once in initView and kept in
 * mCardViewList in index order, which is also child order, so list entry i, child i and grid cell
 * i match. Measuring passes the container's own specs to each card, and layout places each card
 * from its index and measured size.
 */
package com.obsanor.scratch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.scratch.model.Icon

class ScratchContainer : ViewGroup {
    companion object {
        const val NUM = 9
        const val LINE_NUM = 3
        const val GAP_VALUE = 1f
    }

    private val mCardViewList = mutableListOf<ScratchCardView>()
    /**
     * Converted once at construction using CommonEnv's context rather than the one passed to the
     * constructor.
     */
    private var mCardViewGap: Int = DisplayUtil.dip2px(CommonEnv.getContext(),  GAP_VALUE)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        mCardViewList.clear()
        removeAllViews()
        for (i in 0 until NUM) {
            val view = ScratchCardView(context)
            view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            view.mIndex = i
            mCardViewList.add(view)
            addView(view)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        var left: Int
        var top: Int
        var right: Int
        var bottom: Int
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is ScratchCardView) {
                // 重新计算子view left,top,right,bottom
                val row = i % LINE_NUM
                // i % LINE_NUM picks the horizontal slot and i / LINE_NUM the vertical one: index
                // 5 gives slot 2 across and 1 down, so left = 2 * (width + gap) and top = 1 *
                // (height + gap).
                left = row * (childAt.measuredWidth + mCardViewGap)
                val column = i / LINE_NUM
                top = column * (childAt.measuredHeight + mCardViewGap)
                right = left + childAt.measuredWidth
                bottom = top + childAt.measuredHeight
                childAt.layout(left, top, right, bottom)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The container's own size comes from ViewGroup's default measuring; children receive the
        // container's specs, but ScratchCardView replaces them with its fixed square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setCardInfoList(cards: List<Icon>?) {
        if (cards.isNullOrEmpty()) {
            return
        }
        // Models are applied only when exactly NUM arrive; any other count, like a null or empty
        // list, leaves the cards unchanged.
        if (mCardViewList.isNotEmpty() && cards.size == NUM && mCardViewList.size == NUM) {
            mCardViewList.forEachIndexed { i, it ->
                it.setCardInfo(cards[i])
            }
        }
    }

}
