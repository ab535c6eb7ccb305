/*
 * Claims a task item's reward from the server and, on success, shows the reward finish screen and
 * sends an achievement report for the task's act. sendReceiveReward is the entry point: it sends a
 * TaskRewardRequest, and a successful response leads to onUserActRewardSuc, which runs
 * showAchDialog and then reportAchSuc. The isSendReceiveRewarding flag is shared by all calls on
 * one instance, so a second claim is dropped until the first request's callback clears it. A
 * failed claim leads either to a bug report (for most statuses) and a task list refresh, or to a
 * network error toast.
 */
package com.obsanor.task.logic.list

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.report.task.TaskAchReport
import com.obsanor.task.R
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.TaskConstant
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.AchTaskStateLogic
import com.obsanor.task.logic.act.ActFinishLogic
import com.obsanor.task.network.TaskRewardRequest
import com.obsanor.task.network.TaskRewardResponse

class UserManualRewardLogic {
    /**
     * Set before a reward request is sent and cleared in both response callbacks; while it is
     * true, sendReceiveReward returns without sending.
     */
    private var isSendReceiveRewarding = false

    /**
     * The report is sent even when showAchDialog returns early on a missing or zero quota.
     */
    private fun onUserActRewardSuc(info: TaskItem, response: TaskRewardResponse?) {
        showAchDialog(info, response)
        reportAchSuc(info)
    }

    private fun reportAchSuc(info: TaskItem) {
        val uniqueName = AchTaskStateLogic.getTaskItemClaimTarget(info)
        // A null act ends the method with no report, and an act not listed here is not reported
        // either; each listed act passes the same claim target and achievement type to its own
        // report method.
        when (info.act ?: return) {
            "gc_invite_friend_task" -> {
                TaskAchReport.achInviteFriendSuc(uniqueName, info.getAchType())
            }
            "gc_ans_quiz" -> {
                TaskAchReport.achAnsQuizSuc(uniqueName, info.getAchType())
            }
            "gc_play_dif_quiz" -> {
                TaskAchReport.achPlayDifQuzSuc(uniqueName, info.getAchType())
            }
            "gc_lottery_spin" -> {
                TaskAchReport.achPlaySpinSuc(uniqueName, info.getAchType())
            }
            "gc_lucky_card" -> {
                TaskAchReport.achPlayCardSuc(uniqueName, info.getAchType())
            }
            "gc_slot" -> {
                TaskAchReport.achPlaySlotSuc(uniqueName, info.getAchType())
            }
            "gc_h5_game_task" -> {
                TaskAchReport.achWebGameSuc(uniqueName, info.getAchType())
            }
            "gc_play_quiz" -> {
                TaskAchReport.achPlayQuizSuc(uniqueName, info.getAchType())
            }
            "gc_daily_share_app" -> {
                TaskAchReport.achShareSuc(uniqueName, info.getAchType())
            }
            "gc_checkin" -> {
                TaskAchReport.achCheckInSuc(uniqueName, info.getAchType())
            }
            "gc_add_heart" -> {
                TaskAchReport.achAddHeartSuc(uniqueName, info.getAchType())
            }
        }
    }

    private fun showAchDialog(d: TaskItem, response: TaskRewardResponse?) {
        if (RunTime.isDebug) {
            LogUtil.i(TAG, "showActDialog-> ${GsonUtils.toJson(d)}]")
        }
        val rewardType = response?.data?.rewardType
        val quota = response?.data?.quotaShow
        // With no quota to show, there is no dialog and no bug report.
        if (quota.isNullOrEmpty()) {
            return
        }
        // Reward type 2 needs a non-zero integer quota: "50" goes on, while "0" or a non-integer
        // such as "1.5" parses to 0 and is only reported.
        if (rewardType == 2 && (quota.toIntOrNull()?:0) == 0) {
            val token = quota.toIntOrNull()?:0
            BugReport.report("UserManualRewardLogic:showAchDialog-> token : ${token}, info act: ${d.act}, ${d.task_id}")
            return
        }
        // Reward type 4 needs a float quota of at least 0.00001: "0.25" goes on, while "0" or
        // unparseable text is only reported.
        if (rewardType == 4 && (quota.toFloatOrNull()?:0F) < 0.00001F) {
            val cash = quota.toFloatOrNull()?:0F
            BugReport.report("UserManualRewardLogic:showAchDialog-> cash : ${cash}, info act: ${d.act}, ${d.task_id}")
            return
        }
        val uiActivity = ISPService.getService(
            ISPMainMgr::class.java
        ).topActiveActivity
        if (uiActivity != null) {
            // Type 4 passes "2" and type 2 passes "1" as the reward kind, and nothing is shown
            // without a top activity; any other reward type shows nothing.
            when(rewardType) {
                4 -> ActFinishLogic.onActFinish(uiActivity, true, d.act, quota, "2", d.act)
            }
            when(rewardType) {
                2 -> ActFinishLogic.onActFinish(uiActivity, true, d.act, quota, "1", d.act)
            }
        }
    }

    fun sendReceiveReward(info: TaskItem) {
        if (isSendReceiveRewarding) {
            return
        }
        isSendReceiveRewarding = true
        val act = info.act
        val taskId = info.task_id
        // Only the task id is sent; the listener keeps info so that the success path can build the
        // dialog and report from it.
        TaskRewardRequest.newRequest(info.task_id, object : BaseRequestWrapper.ResponseListener<TaskRewardResponse> {
            override fun onResponseSuccess(
                response: TaskRewardResponse?,
                tag: Any?,
                isChacheResponse: Boolean
            ) {
                isSendReceiveRewarding = false
                if (response?.isSuc == true) {
                    onUserActRewardSuc(info, response)
                } else {
                    LogUtil.Print.e(TAG, "sendUserActRequest error:$act, ${response?.msg}")
                    // A response at the act count limit is only logged, while every other
                    // unsuccessful status is also sent as a bug report.
                    if (response?.status != TaskConstant.STATUS_ACT_COUNT_MAX) {
                        val codeMsg = StringBuilder().apply {
                            append("sendUserActRequest -> taskId:")
                                .append(taskId)
                                .append(", act:")
                                .append(act)
                                .append(", status: ").append(response?.status)
                        }.toString()
                        val descMsg = StringBuilder().apply {
                            append(", msg: ").append(response?.msg)
                        }.toString()
                        BugReport.report(codeMsg + descMsg)
                    }
                    // After any unsuccessful claim, the task list is refreshed so the task's state
                    // is reloaded.
                    TaskMgr.getInstance().refreshTaskListAndInfo()
                }
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isSendReceiveRewarding = false
                // A transport failure only shows a toast and logs; no refresh or bug report
                // follows.
                ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.network_err)
                LogUtil.Print.e(TAG, "sendUserActRequest fail :$act, ${error?.message}")
            }

        }).sendRequest()
    }

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("UserActLogic")
    }
}
