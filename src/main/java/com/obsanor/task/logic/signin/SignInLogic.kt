/*
 * Keeps the daily sign-in task item in a single shared instance and sends the sign-in request for
 * it. setTaskItem stores items by type, and the stored item then feeds todaySigned, the per-day
 * score lookup and the precondition of sendSignInRequest. A successful sign-in shows the finish
 * screen over the top activity and sends two reports, and every server response, successful or
 * not, triggers a task list refresh.
 */
package com.obsanor.task.logic.signin

import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.act.ActFinishLogic
import com.obsanor.task.network.SignInRequest
import com.obsanor.task.network.SignInResponse

class SignInLogic {
    private var isRequesting: Boolean = false
    @Volatile
    private var mTaskItem: TaskItem? = null
    @Volatile
    private var mAchTaskItem: TaskItem? = null

    /**
     * Holder is initialized on the first getInstance call, so JVM class initialization creates the
     * instance once.
     */
    private object Holder {
        val instance = SignInLogic()
    }

    fun clear() {
        isRequesting = false
    }

    companion object {
        const val SPLIT_CHAR = "#"
        const val NUM = 7
        @JvmStatic
        fun getInstance(): SignInLogic {
            return Holder.instance
        }
    }

    /**
     * An index past the end of the score list falls back to the first score, and the result is
     * null when there is no item or no list.
     */
    fun getScoreByIndex(index: Int): String? {
        return if (index >= (mTaskItem?.ext_map?.score?.size ?: 0)) {
            mTaskItem?.ext_map?.score?.getOrNull(0)
        } else {
            mTaskItem?.ext_map?.score?.get(index)
        }
    }

    val todaySigned: Boolean get() {
        // Today counts as signed once the sign-in item has at least one completed act; with no
        // item, it counts as not signed.
        return ((mTaskItem?.act_count)?:0) >= 1
    }

    fun getTomorrowRewardNum(): String? {
        // the reward list covers one week, so the continue day wraps around every NUM days
        var day = TaskMgr.getInstance().getSignInContinueDay() ?: 0
        // For example, continue day 3 gives index 3, day 9 gives 9 % 7 = 2, and days 7 and 14 give
        // 0.
        val signedDay = if (day >= NUM) {
            if (day % NUM == 0) {
                0
            } else {
                if (day > 7) day % NUM else day
            }
        } else {
            day
        }
        return getScoreByIndex(signedDay)
    }

    fun reset() {
        mTaskItem = null
        isRequesting = false
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        // Type 32 is kept as the sign-in item and type 3 in mAchTaskItem; null and other types are
        // ignored.
        if (taskItem?.type == 32) {
            mTaskItem = taskItem
        } else if (taskItem?.type == 3) {
            mAchTaskItem = taskItem
        }
    }

    fun sendSignInRequest() {
        // Nothing is sent without a sign-in item or a valid user, or while an earlier request is
        // still pending.
        if (mTaskItem == null) return
        if (!ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) return
        if (isRequesting) return
        isRequesting = true
        val request = SignInRequest.newRequest(object : BaseRequestWrapper.ResponseListener<SignInResponse> {
            override fun onResponseSuccess(
                response: SignInResponse?,
                tag: Any?,
                isChacheResponse: Boolean
            ) {
                isRequesting = false

                if (response?.isSuc == true) {
                    val activity = ISPService.getService(ISPMainMgr::class.java).topActiveActivity
                    if (activity != null) {
                        ActFinishLogic.onActFinish(activity, true, "gc_checkin", response.data?.reward_quota, response.data?.reward_type, mTaskItem)
                    }
                    EarnMoneyReport.gcSignIn(response.data?.reward_quota, response.data?.reward_type)
                    TaskGatherReport.gcTaskSignInSuc(response.data?.reward_quota, response.data?.reward_type)
                }

                // The refresh runs after both success and an unsuccessful server response, while a
                // transport failure only clears the flag.
                TaskMgr.getInstance().refreshTaskListAndInfo()
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isRequesting = false
            }
        })
        request.sendRequest()
    }
}
