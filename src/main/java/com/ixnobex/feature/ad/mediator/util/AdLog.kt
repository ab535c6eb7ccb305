package com.ixnobex.feature.ad.mediator.util

import android.util.Log
import com.ixnobex.feature.ad.mediator.GlobalConfig

/**
 * Log output of the ad mediator; silent unless GlobalConfig.isShowLog is on.
 */
object AdLog {

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (GlobalConfig.isShowLog) {
            Log.i(tag, msg)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (GlobalConfig.isShowLog) {
            Log.e(tag, msg)
        }
    }
}
