/*
 * Draws a slot button with hand-made press feedback: on touch down it pushes a linked child view
 * lower by raising its top margin and shows a pressed background, and on release or cancel it
 * restores both. The background chosen depends on two values set from outside, the button kind
 * (spin or fee) and the ad flag, so callers set the linked view, kind and flag before touches
 * arrive. Touch events still go on to FrameLayout, so click listeners keep working.
 */
package com.obsanor.slot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.slot.R

class SlotBtnFrameLayout : FrameLayout {

    private var isAdEnable = false

    private var mTxView: View? = null

    /**
     * Every constructor replaces both values with the pixel sizes of 3dp and 6dp, so these
     * starting numbers are never used.
     */
    private var mTopNormal = 3
    private var mTopPressed = 12

    private var mTag = TAG_SPIN

    constructor(context: Context) : super(context) {
        mTopNormal = DisplayUtil.dip2px(getContext(), 3f)
        mTopPressed = DisplayUtil.dip2px(getContext(), 6f)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mTopNormal = DisplayUtil.dip2px(getContext(), 3f)
        mTopPressed = DisplayUtil.dip2px(getContext(), 6f)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mTopNormal = DisplayUtil.dip2px(getContext(), 3f)
        mTopPressed = DisplayUtil.dip2px(getContext(), 6f)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if ((action != null && action == MotionEvent.ACTION_DOWN)) {
            // The cast requires the linked view's layout params to be MarginLayoutParams, as from
            // a FrameLayout or LinearLayout parent, or it throws ClassCastException; assigning the
            // params back makes the view lay out again with the new margin.
            mTxView?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = mTopPressed
                mTxView?.layoutParams = it
            }
            // A tag other than spin or fee leaves the background unchanged.
            if (mTag == TAG_SPIN) {
                if (isAdEnable) {
                    setBackgroundResource(R.drawable.ic_slot_free_btn_pressed)
                } else {
                    setBackgroundResource(R.drawable.ic_slot_free_btn_un_pressed)
                }
            } else if (mTag == TAG_FEE) {
                if (isAdEnable) {
                    setBackgroundResource(R.drawable.ic_slot_btn_pressed)
                } else {
                    setBackgroundResource(R.drawable.ic_slot_btn_un_pressed)
                }
            }
        } else if ((action != null && action == MotionEvent.ACTION_UP) or (action != null && action == MotionEvent.ACTION_CANCEL) or (action != null && action == MotionEvent.ACTION_HOVER_EXIT)) {
            mTxView?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = mTopNormal
                mTxView?.layoutParams = it
            }
            if (mTag == TAG_SPIN) {
                if (isAdEnable) {
                    setBackgroundResource(R.drawable.ic_slot_free_btn_normal)
                } else {
                    setBackgroundResource(R.drawable.ic_slot_free_btn_un_normal)
                }
            } else if (mTag == TAG_FEE) {
                if (isAdEnable) {
                    setBackgroundResource(R.drawable.ic_slot_btn_normal)
                } else {
                    setBackgroundResource(R.drawable.ic_slot_btn_un_normal)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setAdEnable(enable: Boolean) {
        isAdEnable = enable
    }

    fun setLinkView(txView: View) {
        mTxView = txView
    }

    /**
     * A String argument selects this overload over View.setTag(Object), so the view's own tag is
     * not set; the new value takes effect on the next touch.
     */
    fun setTag(tag: String) {
        mTag = tag
    }

    companion object {

        const val TAG_SPIN = "spin"
        const val TAG_FEE = "fee"
    }

}
