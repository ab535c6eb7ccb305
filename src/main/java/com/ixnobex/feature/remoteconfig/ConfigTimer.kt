/*
 * Calls ConfigPresenter.fetchConfig on the main thread at a fixed interval. start schedules the
 * first run one interval later, and each run then reschedules itself.
 */
package com.ixnobex.feature.remoteconfig

import com.ixnobex.feature.base.publish.log.PLog

internal class ConfigTimer : Runnable {

    var intervalInSeconds: Long = 0
        private set

    override fun run() {
        ConfigPresenter.fetchConfig()
        mainHandler.postDelayed(this, intervalInSeconds * 1000)
    }

    fun start(intervalInSeconds: Long) {
        this.intervalInSeconds = intervalInSeconds
        if (intervalInSeconds <= 0) {
            stop()
            PLog.e(CONFIG_TAG, "intervalInSeconds can't <= 0")
            return
        }
        // Removing any pending post first keeps repeated start calls from stacking several timers.
        mainHandler.removeCallbacks(this)
        mainHandler.postDelayed(this, intervalInSeconds * 1000)
    }

    fun stop() {
        mainHandler.removeCallbacks(this)
    }
}
