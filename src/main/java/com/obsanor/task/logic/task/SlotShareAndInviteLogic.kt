/*
 * Runs the daily share-app task. A click parses the type 1 item's action on a worker thread, then
 * on the UI thread prepares a reward ad and opens a WhatsApp share built from the first share
 * entry. The share result comes back through onResultShareApp, which on success sends the type 1
 * user act. After a server answer it chains a second act for the type 3 item under the fixed act
 * name gc_daily_share_app. setTaskItem must have stored the items first, since each step reads
 * mTaskItem or mAchTaskItem.
 */
package com.obsanor.task.logic.task

import android.app.Activity
import android.content.Context

import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.logic.ShareLogic
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.util.ZipCommentUtil
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.R
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.TaskConstant
import com.obsanor.task.common.model.ActionInfo
import com.obsanor.task.common.model.ShareInfo
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.act.ActFinishLogic
import com.obsanor.task.network.UserActRequest
import com.obsanor.task.network.UserActResponse

class SlotShareAndInviteLogic {

    companion object {
        val TAG = LogUtil.Tag("ActRequestLogic")

        /**
         * Request code handed to ShareLogic.shareWhatsApp along with the share.
         */
        const val REQ_SHARE_APP = 8801
    }

    @Volatile
    var mTaskItem: TaskItem? = null
        private set

    @Volatile
    var mAchTaskItem: TaskItem? = null
        private set

    /**
     * Blocks overlapping type 1 act requests; set just before sending and reset in both callbacks
     * of the listener.
     */
    private var isRequesting = false

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        if (taskItem != null && taskItem.type.toInt() == 1) {
            mTaskItem = taskItem
        } else if (taskItem != null && taskItem.type.toInt() == 3) {
            mAchTaskItem = taskItem
        }
    }

    fun clear() {}

    fun onResultShareApp(context: Context?, resultCode: Int) {
        // Only RESULT_OK counts as a share; any other code, including cancel, shows the failure
        // toast and reports share_cancel without sending an act.
        if (resultCode == Activity.RESULT_OK) {
            ToastUtil.showToastLong(context, R.string.share_suc)

            sendUserActRequest()
            EarnMoneyReport.earnDailyShareApp(1, null, "task")
            TaskGatherReport.gcTaskSucDailyShareApp()
        } else {
            ToastUtil.showToastLong(context, R.string.share_fail)
            EarnMoneyReport.earnDailyShareApp(2, "share_cancel", "task")
        }
    }

    private fun sendSecondAct() {
        val taskId = mAchTaskItem?.task_id
        // Without a type 3 task id the chained act is skipped, but the task list is still
        // refreshed.
        if (taskId.isNullOrEmpty()) {
            TaskMgr.getInstance().refreshTaskListAndInfo()
            return
        }
        UserActRequest.newRequest(taskId, "gc_daily_share_app", "",
                object : BaseRequestWrapper.ResponseListener<UserActResponse> {
                    override fun onResponseSuccess(resp: UserActResponse?, tag: Any?, fromCache: Boolean) {
                        // The list is refreshed on success, on STATUS_ACT_COUNT_MAX and on request
                        // failure; any other non-success status leaves it as it is.
                        if (resp != null && resp.isSuc) {
                            TaskMgr.getInstance().refreshTaskListAndInfo()
                        } else if (resp != null && resp.status == TaskConstant.STATUS_ACT_COUNT_MAX) {
                            TaskMgr.getInstance().refreshTaskListAndInfo()
                        }
                    }

                    override fun onResponseFailure(e: Exception?, tag: Any?) {
                        TaskMgr.getInstance().refreshTaskListAndInfo()
                    }
                })
                .sendRequest()
    }

    private fun sendUserActRequest() {
        // Returns silently when there is no type 1 item or while an earlier request is still
        // running.
        if (mTaskItem == null) {
            return
        }

        if (isRequesting) {
            return
        }
        val taskId = mTaskItem?.task_id
        val act = mTaskItem?.act
        // A missing task id is reported with the act name instead of being sent, and the flag is
        // not set.
        if (taskId.isNullOrEmpty()) {
            BugReport.report("taskId:" + taskId + ", act:" + act)
            return
        }
        isRequesting = true
        UserActRequest.newRequest(taskId, act, "",
                object : BaseRequestWrapper.ResponseListener<UserActResponse> {
                    override fun onResponseSuccess(resp: UserActResponse?, tag: Any?, fromCache: Boolean) {
                        isRequesting = false
                        // On success the finish result is shown on the current active activity,
                        // and the return skips the error report below.
                        if (resp != null && resp.isSuc) {

                            val mainMgr = ISPService.getService(ISPMainMgr::class.java)
                            val activeActivity = mainMgr.getActiveBaseActivity()
                            // Shows the finish result, then chains the type-3 act.
                            ActFinishLogic.onActFinish(activeActivity, true, act,
                                    resp.data?.reward_quota, resp.data?.reward_type, mTaskItem?.name)

                            sendSecondAct()

                            return
                        }

                        // A null or non-success response is logged and reported with its status
                        // and message, and the second act is still chained.
                        LogUtil.Print.e(TAG, "sendUserActRequest error:$act, ${resp?.msg}")
                        var msg = "taskId:" + taskId + ", act:" + act + ", status: " + resp?.status
                        msg += (", msg: " + resp?.msg)
                        BugReport.report(msg)
                        sendSecondAct()
                    }

                    override fun onResponseFailure(e: Exception?, tag: Any?) {
                        // A request failure resets the flag and shows a toast but does not chain
                        // the second act, so no refresh happens on this path.
                        isRequesting = false

                        ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.network_err)
                        LogUtil.Print.e(TAG, "sendUserActRequest fail :" + act + ", " + e?.message)
                    }
                })
                .sendRequest()
    }

    fun onClickDailyShareApp(context: Context?) {
        if (mTaskItem == null) {
            return
        }
        EarnMoneyReport.earnDailyShareAppClick(false)

        TaskGatherReport.gcTaskClickDailyShareApp()

        ThreadManager.runWorkThread(object : Runnable {
            override fun run() {
                // JSON parsing runs off the UI thread; a null action or an empty share_list ends
                // the flow with an action_error report.
                val action = GsonUtils.parseJsonObject(mTaskItem?.action, ActionInfo::class.java)
                if (action == null || action.share_list.isNullOrEmpty()) {
                    EarnMoneyReport.earnDailyShareApp(2, "action_error", "task")
                    return
                }

                ThreadManager.runUIThread(object : Runnable {
                    override fun run() {
                        // A null or non-Activity context ends the flow with a context_error
                        // report, after the click reports were already sent.
                        if (context == null || context !is Activity) {
                            EarnMoneyReport.earnDailyShareApp(2, "context_error", "task")
                            return
                        }

                        // 看广告
                        AdLogic.getInstance().prepare(context, "task_page_share_back_reward")

                        // Only the first share entry is used; the install info carries its pub and
                        // subpub plus the user's task code, and null fields are passed through as
                        // null.
                        val shareInfo: ShareInfo? = action.share_list[0]
                        val installInfo = ZipCommentUtil.InstallInfoModel(shareInfo?.share_pub,
                                shareInfo?.share_subpub, null, TaskMgr.getInstance().getUserTaskInfo()?.code)
                        ShareLogic.shareWhatsApp(context, installInfo, shareInfo?.share_text, shareInfo?.share_image,
                                REQ_SHARE_APP, "earn_daily_share_app", null)
                    }
                })

            }
        })

    }

}
