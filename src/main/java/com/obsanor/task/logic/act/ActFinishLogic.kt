/*
 * Turns a finished task action into an optional reward dialog and a refresh of the task data. Both
 * onActFinish overloads lead to the second one. It checks the reward quota and then shows either
 * the plain dialog or the one that offers an extra ad reward. It then reloads the task list and
 * decides when the user info is reloaded. If a dialog was requested, that reload waits for the
 * dialog's close listener, which reads needRefreshInfo. Otherwise it happens at once. The shared
 * companion flags only reflect the latest onActFinish call.
 */
package com.obsanor.task.logic.act

import android.content.Context

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.BugReport
import com.obsanor.base.logic.RateLogic
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.RewardDialogLogic
import com.obsanor.task.logic.ShowDismissAdLogic
import com.obsanor.task.logic.task.AdRewardMoreLogic

class ActFinishLogic {

    companion object {

        // 是否需要刷新用户信息
        var needRefreshInfo = false

        // Set when the current onActFinish call hands a reward dialog to RewardDialogLogic.
        private var rewardDialogRequested = false

        /**
         * Returns true when the reward must not be shown. A null or unparsable amount counts as
         * zero, so type "2" with "abc" or type "1" with "1.5" (toIntOrNull gives null) is
         * rejected. Any type other than "1" or "2", null included, is rejected too. A false result
         * therefore guarantees that rewardType and rewardNum are non-null.
         */
        private fun checkRewardQuota(rewardType: String?, rewardNum: String?, taskName: String?): Boolean {
            if (rewardType == "2") { // money
                val moneyQuota = rewardNum?.toFloatOrNull() ?: 0f
                if (moneyQuota < 0.00001f) {
                    BugReport.report("ActFinishLogic::showAdRewardMoreDialog -> $taskName reward money quota:$moneyQuota")
                    return true
                }
            } else if (rewardType == "1") { // token
                val tokenQuota = rewardNum?.toIntOrNull() ?: 0
                if (tokenQuota <= 0) {
                    BugReport.report("ActFinishLogic::showAdRewardMoreDialog -> $taskName reward token quota:$tokenQuota")
                    return true
                }
            } else {
                BugReport.report("ActFinishLogic::showAdRewardMoreDialog err. -> $taskName reward type is $rewardType")
                return true
            }
            return false
        }

        private fun checkToShowAdRewardMoreDialog(context: Context, act: String?, taskName: String?,
                                                  rewardNum: String?, rewardType: String?) {
            if (checkRewardQuota(rewardType, rewardNum, taskName)) {
                return
            }

            // The extra-reward offer needs both an unfinished extra-reward task and an ad that is
            // already loaded. An ad that is still loading gives false here even if it finishes
            // during the dialog.
            val hasAdRewardMoreTask = !AdRewardMoreLogic.getInstance().isTaskFinish()
                    && AdLogic.getInstance().isAdReady("task_dialog_watch_reward")
            // 建议dialog中看视频的广告也需要提前加载
            if (!AdLogic.getInstance().isAdReady("task_dialog_watch_reward")) {
                // Starts loading the ad for later dialogs when it is missing now. It does not
                // change this call's decision.
                AdLogic.getInstance().prepare(context, "task_dialog_watch_reward")
            }

            // The !! cannot fail because checkRewardQuota returned false only for type "1" or "2".
            showRewardDialog(rewardNum, context, act, rewardType!!, hasAdRewardMoreTask)
        }

        private fun checkToShowRewardDialog(context: Context, act: String?, taskName: String?,
                                            rewardNum: String?, rewardType: String?) {
            if (checkRewardQuota(rewardType, rewardNum, taskName)) {
                return
            }
            showRewardDialog(rewardNum, context, act, rewardType!!, false)
        }

        /**
         * "gc_dialog_watch" never gets the extra-reward path. Every other act asks
         * AdRewardMoreLogic whether an extra-reward task exists.
         */
        private fun hasAdRewardMore(act: String?): Boolean {
            return when(act){
                "gc_dialog_watch" -> {
                    false
                }
                else -> {
                    AdRewardMoreLogic.getInstance().hasTaskItem()
                }
            }
        }

        /**
         * Reloads only when the last onActFinish call left needRefreshInfo set. It is called from
         * the dialog's close listener.
         */
        fun refreshTaskUserInfo() {
            if (needRefreshInfo) {
                ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
            }
        }

        private fun showRewardDialog(rewardNum: String?, context: Context, act: String?,
                                     rewardType: String, hasAdRewardMoreTask: Boolean)
        {
            // The three game acts get no dismiss listener from this call. For every other act the
            // listener removes itself on first dismiss and then shows the dismiss ad.
            if(act != "gc_lottery_spin"
                && act != "gc_slot"
                && act != "gc_scratch_card") {
                RewardDialogLogic.getInstance().setRewardDialogDismissListener(object :
                    RewardDialogLogic.RewardDialogDismissListener {
                    override fun onDismiss() {
                        RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
                        ShowDismissAdLogic.showDismissAd(context, act)
                    }
                })
            }
            RewardDialogLogic.getInstance().setRewardDialogMoreListener(object : RewardDialogLogic.RewardDialogMoreListener {
                override fun onRewardMore() {
                    AdRewardMoreLogic.getInstance().toGetRewardMore()
                    EarnMoneyReport.earnDialogWatchClick()
                    TaskGatherReport.gcTaskClickRewardWatchAd()
                }
            })
            RewardDialogLogic.getInstance()
                .setRewardDialogCloseListener(object : RewardDialogLogic.RewardDialogCloseListener {
                    override fun onDialogClose() {
                        refreshTaskUserInfo()
                    }
                })
            // Set before the show call so that onActFinish sees a dialog was handed over and
            // leaves the user-info reload to the close listener.
            rewardDialogRequested = true
            RewardDialogLogic.getInstance().showRewardDialog(
                context, rewardType, rewardNum!!, hasAdRewardMoreTask, act)
        }

        fun onActFinish(context: Context?, showDialog: Boolean, act: String?,
                        rewardNum: String?, rewardType: String?, taskItem: TaskItem?,
                        refreshList: Boolean = true) {
            // The caller's refreshList is passed as refreshTaskUserInfo, and refreshTaskList is
            // always true, so the task list is reloaded on every call through this overload.
            onActFinish(context, // context
                showDialog,
                act,
                rewardNum,
                rewardType,
                taskItem?.name,
                refreshList,
                true)
        }

        fun onActFinish(context: Context?, showDialog: Boolean,
                        act: String?, rewardNum: String?,
                        rewardType: String?, taskName: String?,
                        refreshTaskUserInfo: Boolean = true,
                        refreshTaskList: Boolean = true) {
            // Cleared first so that a flag left over from an earlier call cannot suppress this
            // call's user-info reload.
            rewardDialogRequested = false
            // Without a context, a non-empty act or showDialog, no reward handling or dialog
            // happens, but the refresh steps below still run.
            if (context == null || act == null || act.isEmpty() || !showDialog) {
            }
            else {
                RateLogic.handleReward(context, rewardNum)
                if(hasAdRewardMore(act)) {
                    checkToShowAdRewardMoreDialog(context, act, taskName, rewardNum, rewardType)
                } else {
                    checkToShowRewardDialog(context, act, taskName, rewardNum, rewardType)
                }
            }
            // Stored for the close listener of a dialog that may have just been requested.
            this.needRefreshInfo = refreshTaskUserInfo
            if (refreshTaskList) {
                ISPService.getService(ISPTaskMgr::class.java).loadTaskList(true)
            }
            // Covers no dialog wanted and also a dialog that was skipped, for example when
            // checkRewardQuota rejected the reward, so the user info is reloaded now instead of on
            // close.
            if (!showDialog || !rewardDialogRequested) {
                ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
            }
        }
    }
}
