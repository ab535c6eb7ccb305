/*
 * Shows an ad when a reward dialog closes and reports the attempt. The ad slot depends on act: the
 * random treasure box act uses the turn-table slot, and any other act uses the task-page slot.
 */
package com.obsanor.task.logic

import android.app.Activity
import android.content.Context
import com.obsanor.adlogic.AdLogic
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport

class ShowDismissAdLogic {

    companion object {
        fun showDismissAd(context: Context?, act: String?) {
            // Only an Activity context shows an ad; a null or other context does nothing.
            if(context != null && context is Activity) {
                if ("gc_random_treasure_box" != act) {
                    // Ready and loading are read before show, so the report records the state at
                    // the moment of the request.
                    val ready = AdLogic.getInstance().isAdReady("task_page_dialog_close_reward")
                    val loading = AdLogic.getInstance().isAdLoading("task_page_dialog_close_reward")
                    AdLogic.getInstance().show(context, "task_page_dialog_close_reward")

                    AdReport.userToWatch("task_page_dialog_close_reward", ready, loading, AdConfigLogic.isRandomUpload())
                } else {
                    val ready = AdLogic.getInstance().isAdReady("turn_table_page_treasure_reward")
                    val loading = AdLogic.getInstance().isAdLoading("turn_table_page_treasure_reward")
                    AdLogic.getInstance().show(context, "turn_table_page_treasure_reward")

                    AdReport.userToWatch("turn_table_page_treasure_reward", ready, loading, AdConfigLogic.isRandomUpload())
                }
            }
        }
    }
}
