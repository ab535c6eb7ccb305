/*
 * Wraps a click listener so taps within delay milliseconds of the last accepted tap are dropped.
 */
package com.obsanor.promotion.turntable.util

import android.os.SystemClock
import android.view.View

fun View.setOnSafeClickListener(delay: Int = 800, listener: ((view: View) -> Unit)?) {
    var lastClickTime = 0L
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime > delay) {
                listener?.invoke(v)
                // Only accepted clicks reset the timer.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        }
    })
}
