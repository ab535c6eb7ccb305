/*
 * Forwards a startup timing map as one action, skipping null or empty maps.
 */
package com.obsanor.report

object TimerReport {

    fun startupReport(data: Map<String, String>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        LogReport.getInstance().sendAction("timer_start_up", data)
    }

}
