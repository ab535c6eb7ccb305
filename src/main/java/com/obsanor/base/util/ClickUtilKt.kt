/*
 * View helpers for press scaling, debounced clicks and a larger touch area.
 */
package com.obsanor.base.util

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

@SuppressLint("ClickableViewAccessibility")
fun View.addClickScaleAnim(scale: Float = 0.9f, duration: Long = 50) {
    // Replaces any earlier touch listener on this view.
    setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animate().scaleX(scale).scaleY(scale).setDuration(duration).start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
            }
        }
        // Returning the view's own result keeps normal click handling working after the animation.
        onTouchEvent(event)
    }
}

fun <T : View> T.canClick(
    delayTime: Long
): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    // The timestamp is shared, so a click on any view blocks clicks on all others within the
    // delay.
    val delta = currentTimeMillis - ClickUtil.sLastClickTime
    val canClick = delta >= delayTime
    if (canClick) {
        ClickUtil.sLastClickTime = currentTimeMillis
    }
    return canClick
}

fun <T : View> T.click(
    delayTime: Long = 500,
    block: T.() -> Unit
) {
    setOnClickListener {
        if (canClick(delayTime)) {
            block(this)
        }
    }
}

fun <T : View> T.expandTouchArea(extra: Int) {
    parent?.let {
        if (it !is View) return@let
        // Posting waits until layout, when getHitRect gives real bounds in the parent's
        // coordinates.
        it.post { ->
            val rect = Rect()
            getHitRect(rect)
            rect.left -= extra
            rect.top -= extra
            rect.right += extra
            rect.bottom += extra
            // The parent holds one delegate, so a later call on a sibling replaces this one.
            it.touchDelegate = TouchDelegate(rect, this)
        }
    }
}
