/*
 * Tracks one ad's load state, its creation or reload time, and how many load attempts were made. A
 * new instance starts in STATUS_LOADING, since the status defaults to 0.
 */
package com.obsanor.adlogic.ad

import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.obsanor.base.util.LogUtil

class Ad(var adLoader: AdLoader?) {
    companion object {
        const val STATUS_LOADING = 0
        const val STATUS_LOADED = 1
        @JvmField
        val TAG = LogUtil.Tag("AdObject")
    }

    var mStatus = 0
    private var mTryNum = 0
    private var mCreateTime = System.currentTimeMillis()

    val isAdReady: Boolean
        get() = mStatus == STATUS_LOADED

    val isLoading: Boolean
        get() = mStatus == STATUS_LOADING

    /**
     * Milliseconds since construction or since the last reload.
     */
    val diffTime: Long
        get() = System.currentTimeMillis() - mCreateTime

    val tryNum: Int
        get() = mTryNum

    fun loadFinish() {
        LogUtil.Print.i(TAG, "loadFinish")
        mStatus = STATUS_LOADED
    }

    /**
     * Resets the clock for diffTime but keeps the attempt count from tryLoad.
     */
    fun reload() {
        LogUtil.Print.i(TAG, "reload")
        mStatus = STATUS_LOADING
        mCreateTime = System.currentTimeMillis()
    }

    fun tryLoad() {
        mTryNum++
    }

    init {
        LogUtil.Print.i(TAG, "init")
    }
}
