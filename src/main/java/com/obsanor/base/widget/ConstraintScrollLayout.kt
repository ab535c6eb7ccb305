/*
 * A ConstraintLayout that watches every touch event passing down to its children and tells an
 * optional listener when a vertical drag begins and when the gesture ends. dispatchTouchEvent
 * feeds changeState, which keeps mScrollState and calls the listener only on an actual change, so
 * repeated moves report MOVE once per gesture.
 */
package com.obsanor.base.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class ConstraintScrollLayout : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // ConstraintLayout 1.1.3 has no four-argument constructor, so defStyleRes is not applied.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Values passed to OnScrollListener.onScrollStateChanged.
     */
    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_MOVE = 1

    }

    /**
     * Y of the last point that counted as movement, not of the last event, so slow drags add up
     * until they pass the threshold.
     */
    private var mLastY = 0f

    private fun changeState(scrollState: Int) {
        if (scrollState != mScrollState) {
            mScrollState = scrollState
            mOnScrollListener?.onScrollStateChanged(scrollState)
        }
    }

    // Tracks vertical movement to report idle / moving scroll states
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val y = ev.y
                // Example: down at y 100, a move to 105 changes nothing, a move to 112 differs by
                // 12, so the state becomes MOVE and 112 becomes the new reference.
                if (abs(mLastY - y) > 10) {
                    changeState(SCROLL_STATE_MOVE)
                    mLastY = y

                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                changeState(SCROLL_STATE_IDLE)
            }
        }
        // Always passes the event on, so children handle touches as usual and this view only
        // observes them.
        return super.dispatchTouchEvent(ev)
    }

    private var mScrollState: Int = SCROLL_STATE_IDLE
    private var mOnScrollListener: OnScrollListener? = null
    fun setOnScrollListener(listener: OnScrollListener?) {
        mOnScrollListener = listener
    }

    interface OnScrollListener {
        fun onScrollStateChanged(scrollState: Int)
    }
}
