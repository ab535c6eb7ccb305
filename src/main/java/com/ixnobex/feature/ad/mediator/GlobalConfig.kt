/*
 * Holds process-wide ad logging and upload flags, defaulting to off and on, which init overwrites
 * from an AdConfig.
 */
package com.ixnobex.feature.ad.mediator

import com.ixnobex.feature.ad.mediator.publish.AdConfig

object GlobalConfig {

    @JvmStatic
    var isShowLog = false

    @JvmStatic
    var uploadByRandom = true

    const val AD_PREFERENCE_NAME = "ad_sp"

    @JvmStatic
    fun init(config: AdConfig) {
        isShowLog = config.isShowLog
        uploadByRandom = config.isRandomUpload
    }
}
