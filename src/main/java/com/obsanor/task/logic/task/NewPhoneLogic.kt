/*
 * Drives the bind-phone task: the TaskItem stored by setTaskItem is sent as a user act once the
 * game center user has a bound phone. On click, a logged-in user without a phone is sent to phone
 * binding and a logged-out user is sent to login. clickNewPhoneTaskItem is the public click entry.
 */
package com.obsanor.task.logic.task

import android.content.Context

import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.model.GameCenterUser
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.TaskUtilLogic
import com.obsanor.task.logic.act.SendUserActLogic

/**
 * Process-wide singleton. Holder's companion is only initialised on the first getInstance() call,
 * and the JVM makes that first call thread-safe.
 */
class NewPhoneLogic {

    /**
     * Volatile so a write from setTaskItem on a worker thread is visible to readers on other
     * threads; the act may still be sent with null.
     */
    @Volatile
    private var mNewPhoneTaskItem: TaskItem? = null

    var mSendUserActLogic: SendUserActLogic? = null

    fun checkToBindPhoneTask() {
        bindPhoneTask()
    }

    private fun bindPhoneTask() {
        val ispLoginMgr = ISPService.getService(ISPLoginMgr::class.java)
        val gcUser = ispLoginMgr.getGameCenterUser()
        // The act is sent only when a user object exists and reports a bound phone; otherwise
        // nothing happens and no prompt is shown.
        if (gcUser != null && gcUser.isPhoneBind) {
            if (mSendUserActLogic == null) {
                mSendUserActLogic = SendUserActLogic()
            }
            mSendUserActLogic?.sendUserAct(mNewPhoneTaskItem)
        }
    }

    private fun onClickNewPhone(info: TaskItem, mContext: Context?) {
        if (TaskUtilLogic.checkTaskItemFinish(info)) {
            return
        }

        val ispLoginMgr = ISPService.getService(ISPLoginMgr::class.java)
        val gcUser = ispLoginMgr.getGameCenterUser()
        // Order matters: a bound phone sends the act, a logged-in user without a phone goes to
        // binding, and only a logged-out user goes to login.
        if (gcUser != null && gcUser.isPhoneBind) {
            bindPhoneTask()
        } else if (ispLoginMgr.isLogin) {
            ispLoginMgr.toBindPhone(mContext, "task_btn")
        } else {
            ispLoginMgr.toLogin(mContext, "task_login")
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(): NewPhoneLogic = Holder.instance

        class Holder {
            companion object {
                val instance = NewPhoneLogic()
            }
        }

    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        mNewPhoneTaskItem = taskItem
    }

    fun clickNewPhoneTaskItem(info: TaskItem, context: Context?) {
        onClickNewPhone(info, context)
        // Both click reports fire after onClickNewPhone on every path, including its early return
        // for a finished task.
        TaskGatherReport.gcTaskClickBindPhone()

        EarnMoneyReport.taskClick("bind_phone")
    }

}
