/*
 * Debounces clicks with one process-wide timestamp that the View click helpers also read and
 * write.
 */
package com.obsanor.base.util

class ClickUtil {
    companion object {
        var sLastClickTime = 0L
        @JvmStatic
        fun isFastClick(): Boolean { // 是否是快速点击
            val currentClickTime=System.currentTimeMillis();//记录当前的点击的时间。
            // The timestamp only moves on accepted clicks, so rapid taps are measured from the
            // last accepted one.
            if (currentClickTime-sLastClickTime < 500) {//此次点击距离上次点击的间隔时间（<500ms）则不响应此次点击事件
                return true

            } else {
                sLastClickTime=currentClickTime;
                return false

            }

        }
    }

}
