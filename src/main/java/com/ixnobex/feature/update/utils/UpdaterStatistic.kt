/*
 * Sends updater analytics events through StatisticsProxy, with one event name each for clicks,
 * states and page views, all tagged with the same pkg_from value.
 */
package com.ixnobex.feature.update.utils

import com.ixnobex.feature.base.publish.StatisticsProxy

object UpdaterStatistic {

    fun click(act: String) {
        StatisticsProxy.getReporter("updater_click")
            .put("act", act)
            .put("pkg_from", "vid")
            .report()
    }

    fun state(state: String) {
        StatisticsProxy.getReporter("updater_state")
            .put("state", state)
            .put("pkg_from", "vid")
            .report()
    }

    /**
     * UpdateDialog calls this when it reveals a queued download button.
     */
    fun visit(page: String) {
        StatisticsProxy.getReporter("updater_page_view")
            .put("page", page)
            .put("pkg_from", "vid")
            .report()
    }
}
