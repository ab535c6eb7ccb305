/*
 * Shows a rewarded ad for the "task_page_watch_reward" placement and, when the ad reports success,
 * sends the user act for the task. loadAd prepares the placement. If showAd finds no ready ad, it
 * starts a load and shows a loading dialog on the top activity instead of the ad.
 */
package com.obsanor.task.logic.task

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.widget.loading.SmallLoadingDialog
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.act.SendUserActLogic

object WatchAdTaskLogic {

    private val TAG = LogUtil.Tag("WatchAdTask")

    fun loadAd() {
        AdLogic.getInstance().prepare(RunTime.getInstance().appContext, "task_page_watch_reward")
    }

    fun showAd(task: TaskItem?) {
        if (AdLogic.getInstance().isAdReady("task_page_watch_reward")) {
            val logicIntf = ISPService.getService(ISPMainMgr::class.java)
            val topActivity = logicIntf?.topActiveActivity
            if (topActivity != null) {
                // The callback's boolean is true only when the reward is earned. The ad callback
                // is reset before branching, and a failure shows a toast instead of sending the
                // act.
                AdLogic.getInstance().show(topActivity, "task_page_watch_reward", {
                    AdLogic.getInstance().resetCallBk()
                    if (it) {
                        SendUserActLogic().sendUserAct(task)
                    } else {
                        ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.watch_ad_fail)
                    }
                }, null)
            } else {
                val activity = ISPService.getService(ISPMainMgr::class.java)?.topActiveActivity
                activity?.let {
                    SmallLoadingDialog(it).show()
                }
            }
        } else {
            LogUtil.Print.i(TAG, "watch ad is not ready")
            WatchAdTaskLogic.loadAd()
            val activity = ISPService.getService(ISPMainMgr::class.java)?.topActiveActivity
            activity?.let {
                SmallLoadingDialog(it).show()
            }
        }
    }
}
