/*
 * Sends one task action to the server and routes the answer. The instance flag
 * isSendReceiveRewarding lets only one request run at a time, and both response callbacks clear
 * it. On success the reward goes to ActFinishLogic.onActFinish, followed by act-specific reports
 * or the caller's callback. On failure the user sees a network toast. Error statuses either
 * trigger a task refresh or are filed as a bug report.
 */
package com.obsanor.task.logic.act

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.report.task.WatchAdReport
import com.obsanor.reward.R
import com.obsanor.task.common.TaskConstant
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.network.UserActRequest
import com.obsanor.task.network.UserActResponse

class SendUserActLogic {

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("ActFinishLogic")
    }

    /**
     * Per-instance guard, so separate SendUserActLogic objects do not block each other.
     */
    private var isSendReceiveRewarding = false

    fun sendUserAct(taskItem: TaskItem?, callback: (() -> Unit)? = null) {
        // Returns without a request when taskItem is null or the task manager already reports the
        // task as finished.
        taskItem?.let {
            if (ISPService.getService(ISPTaskMgr::class.java).checkTaskItemFinish(it)) {
                return
            }
        } ?: return

        // A call made while a request is still running is dropped, not queued, and its callback is
        // never invoked.
        if (isSendReceiveRewarding) {
            return
        }
        isSendReceiveRewarding = true

        val act = taskItem.act
        val taskId = taskItem.task_id

        UserActRequest.newRequest(taskItem.task_id, act, "", object :
            BaseRequestWrapper.ResponseListener<UserActResponse> {
            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isSendReceiveRewarding = false
                ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.network_err)
                LogUtil.Print.e(
                    TAG,
                    StringBuilder().append("sendUserAct fail :")
                        .append(act)
                        .append(", ")
                        .append(error?.message).toString()
                )
            }

            override fun onResponseSuccess(response: UserActResponse?, tag: Any?, isCache: Boolean) {
                isSendReceiveRewarding = false
                if (response?.isSuc() == true) {
                    // The top active activity may be null, in which case onActFinish skips the
                    // dialog but still reloads the task list and user info.
                    ActFinishLogic.onActFinish(
                        ISPService.getService(ISPMainMgr::class.java).topActiveActivity,
                        true,
                        act,
                        response.data?.reward_quota,
                        response.data?.reward_type,
                        taskItem
                    )

                    when (act) {
                        "gc_new_phone" -> {
                            TaskGatherReport.gcTaskSucBindPhone()
                        }
                        "gc_special_browser_game" -> {
                            // The callback runs only for "gc_special_browser_game" after a
                            // successful response, and never for other acts or on failure.
                            if (null != callback) {
                                callback()
                            }
                        }
                        "gc_daily_watch_video" -> {
                            WatchAdReport.watchAdReward()
                            TaskGatherReport.gcWatchVideoSuc()
                        }
                    }
                } else {
                    LogUtil.Print.e(
                        TAG, StringBuilder().append("sendUserAct error:")
                            .append(act)
                            .append(", ")
                            .append(response?.msg).toString()
                    )
                    // Hitting the action count limit leads to a refresh of the task list and info
                    // so the task shows as done. Any other error status goes to BugReport.
                    if (response?.status == TaskConstant.STATUS_ACT_COUNT_MAX) {
                        ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
                    } else {
                        BugReport.report("sendUserAct:taskId:$taskId, act:$act, status: ${response?.status}, msg: ${response?.msg}")
                    }
                }
            }
        }).sendRequest()
    }
}
