/*
 * A fixed-size card cell that inflates one icon layout into itself and loads an Icon's image URL
 * into that layout's image view; ScratchContainer creates nine of these and sets each one's mIndex
 * to its grid position.
 */
package com.obsanor.scratch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.scratch.R
import com.obsanor.scratch.model.Icon

class ScratchCardView : FrameLayout {
    private var mCardViewWidth = 0
    private var mCardViewHeight = 0
    private var mCardInfo: Icon? = null
    var mIndex = -1
    private var mIconSrc: AppCompatImageView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Both sides are 115 dp converted to pixels; onMeasure always reports this square whatever
        // the parent asks.
        mCardViewWidth = DisplayUtil.dip2px(context, 115f)
        mCardViewHeight = DisplayUtil.dip2px(context, 115f)
        // Inflating with attachToRoot false and then calling addView makes the layout's root the
        // single child; clearing first keeps repeated calls from stacking copies.
        removeAllViews()
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_scratch_card_detail_icon, this, false)
        mIconSrc = view.findViewById(R.id.item_scratch_card_detail_icon)
        addView(view)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so the inflated child gets measured; the reported size is then replaced
        // by the fixed square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.makeMeasureSpec(mCardViewWidth, MeasureSpec.EXACTLY)
        val height = MeasureSpec.makeMeasureSpec(mCardViewHeight, MeasureSpec.EXACTLY)
        setMeasuredDimension(width, height)
    }

    fun setCardInfo(cardInfo: Icon?) {
        // mCardInfo is only stored here; a null cardInfo passes a null URL to the loader.
        mCardInfo = cardInfo
        LoadImageUtil.loadImage(context, cardInfo?.url, mIconSrc)
    }
}
