/*
 * Sends one bare watch_ad_reward event through LogReport.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

object WatchAdReport {

    //激励视频奖励到账上报
    fun watchAdReward() {
        LogReport.getInstance().sendAction("watch_ad_reward")
    }
}
