/*
 * A FrameLayout that takes over a touch gesture from its children as soon as the finger moves
 * vertically. Once onInterceptTouchEvent returns true, the framework sends the rest of that
 * gesture to this layout's own onTouchEvent and cancels it for the child.
 */
package com.obsanor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mLastXIntercept = 0f
    var mLastYIntercept = 0f

    // Intercepts any move event with vertical displacement
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercept = false
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                intercept = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Any nonzero vertical change counts, with no slop: down at y 50 and then a move
                // to y 50.5 is intercepted.
                intercept = if (abs(y - mLastYIntercept) > 0) {
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP -> {
                intercept = false
            }
        }
        // Coordinates are stored for every action, so the first move compares against the down
        // position; only y affects the result.
        mLastXIntercept = x
        mLastYIntercept = y
        return intercept
    }
}
