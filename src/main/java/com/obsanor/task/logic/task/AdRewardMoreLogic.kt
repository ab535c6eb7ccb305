/*
 * Keeps one TaskItem for the watch-an-ad-for-more-reward flow in a process-wide singleton, and
 * plays the "task_dialog_watch_reward" ad placement from the current top activity. A successful
 * view sends the user action for the held item through a lazily created SendUserActLogic and fires
 * two reports. A failed view only shows a toast. setTaskItem has to run before toGetRewardMore for
 * the sent action to carry an item.
 */
package com.obsanor.task.logic.task

import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.reward.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.act.SendUserActLogic

/**
 * 广告奖励更多逻辑类
 *
 */
class AdRewardMoreLogic {

    /**
     * Written from a worker thread and read from the UI thread, so it is volatile for visibility.
     */
    @Volatile
    private var mTaskItem: TaskItem? = null

    private var mSendUserActLogic: SendUserActLogic? = null

    companion object {
        @JvmStatic
        fun getInstance(): AdRewardMoreLogic = Holder.instance

        class Holder {
            companion object {
                val instance = AdRewardMoreLogic()
            }
        }
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        this.mTaskItem = taskItem
    }

    fun hasTaskItem(): Boolean {
        return mTaskItem != null
    }

    /**
     * Compares act_count with target parsed as Int, e.g. 3 against "3" is finished.
     */
    fun isTaskFinish(): Boolean {
        try {
            val current = mTaskItem?.act_count
            val target = mTaskItem?.target?.toInt()

            if (current != null && target != null) {
                return current >= target
            }
        } catch (e: NumberFormatException) {
        }
        // A non-numeric target or a missing value falls back to isReceive(), and no item at all
        // gives false.
        return mTaskItem?.isReceive() ?: false
    }

    /**
     * 查看奖励更多
     */
    fun toGetRewardMore() {
        val ispMainMgr = ISPService.getService(ISPMainMgr::class.java)
        // Without a top activity nothing is shown and nothing is reported.
        val context = ispMainMgr.getTopActivity() ?: return

        // Ready and loading state are read before show, so the report reflects the state at click
        // time.
        val isReady = AdLogic.getInstance().isAdReady("task_dialog_watch_reward")
        val isLoading = AdLogic.getInstance().isAdLoading("task_dialog_watch_reward")
        AdLogic.getInstance().show(context, "task_dialog_watch_reward", { isSuc ->
            AdLogic.getInstance().resetCallBk()
            if (isSuc) {
                sendUserActRequest()
                EarnMoneyReport.earnDialogWatch()
                TaskGatherReport.gcTaskSucRewardWatchAd()
            } else {
                ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.task_watch_ad_no_finish)
            }
        }, null)
        AdReport.userToWatch("task_dialog_watch_reward", isReady, isLoading, AdConfigLogic.isRandomUpload())
    }

    private fun sendUserActRequest() {
        // Created on the first successful view and reused afterwards.
        if (mSendUserActLogic == null) {
            mSendUserActLogic = SendUserActLogic()
        }
        mSendUserActLogic?.sendUserAct(mTaskItem)
    }
}
