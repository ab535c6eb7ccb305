/*
 * Loads the quiz topic category list over the network and relays topic user info from
 * UserInfoRepository into LiveData. Category loads run in viewModelScope, fill topicCategoryList
 * on success or failResult on failure, and report either outcome through QuizReport. User info
 * comes through an observer registered at construction. A refresh is requested when the task
 * manager delivers user task info, gated by a reload flag that failures set again so the next
 * delivery retries. Both registrations are undone in onCleared.
 */
package com.obsanor.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.timer.TimerLoggerUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.main.model.TopicCategory
import com.obsanor.main.model.TopicCategoryInfo
import com.obsanor.main.model.TopicUserInfo
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.main.retrofit.GameRequestHelper
import com.obsanor.main.retrofit.api.TopicApi
import com.obsanor.network.net.NetConstant
import com.obsanor.report.TimerReport
import com.obsanor.report.quiz.QuizReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.launch

class TopicCateViewModel : GameBaseViewModel() {
    companion object {
        private val TAG = LogUtil.Tag("TopicCate")
    }

    /**
     * Set while one category request is in flight, so repeated getTopicCategory calls during it
     * are dropped rather than starting parallel loads.
     */
    private var isLoadingCate = false

    val topicCategoryList = MutableLiveData<List<TopicCategory>?>()

    val topicUserInfo = MutableLiveData<TopicUserInfo?>()

    private val mTopicUserInfoObserver = object : UserInfoRepository.TopicUserInfoObserver {
        override fun onGet(info: TopicUserInfo?) {
            if (info != null) {
                topicUserInfo.value = info
            } else {
                LogUtil.Print.e(TAG, "mTopicUserInfoObserver fail null")
                failResult.value = "result_null"
                mReloadTopicUserInfo = true
            }
        }

        override fun onFail(msg: String?) {
            LogUtil.Print.e(TAG, "mTopicUserInfoObserver fail: $msg")
            failResult.value = msg
            mReloadTopicUserInfo = true
        }
    }

    /**
     * Starts true so the first task-info callback after construction fetches user info. It is
     * cleared once a fetch is requested and set again by clearData or by a failed or null result.
     */
    private var mReloadTopicUserInfo = true
    private val mTaskListListener = object : TaskMgrListener() {
        override fun clearData() {
            mReloadTopicUserInfo = true
        }

        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            if (mReloadTopicUserInfo) {
                UserInfoRepository.updateTopicUserInfo()
                mReloadTopicUserInfo = false
            }
        }
    }

    fun clearFailResult() {
        failResult.value = null
    }

    override fun onCleared() {
        super.onCleared()

        UserInfoRepository.unregisterTopicUserInfoObserver(mTopicUserInfoObserver)
        val service = ISPService.getService(ISPTaskMgr::class.java)
        service?.removeTaskMgrListener(mTaskListListener)
    }

    /**
     * Runs after the property initializers above it, so both listener objects and the reload flag
     * exist before they are handed out. If the task manager service is absent, only the repository
     * observer is registered.
     */
    init {
        UserInfoRepository.registerTopicUserInfoObserver(mTopicUserInfoObserver)
        val service = ISPService.getService(ISPTaskMgr::class.java)
        service?.addTaskMgrListener(mTaskListListener)
    }

    fun getTopicCategory() {
        if (isLoadingCate) {
            return
        }
        // The current uid from NetConstant is sent as the topic id. A null or empty uid fails at
        // once without a request and leaves isLoadingCate false.
        val topicId = NetConstant.getInstance().uid
        if (topicId.isNullOrEmpty()) {
            failResult.value = "param_error"
            reportTopicListFail("param_error")
            return
        }
        isLoadingCate = true
        viewModelScope.launch {
            try {
                val request = GameRequestHelper.createRequest(TopicApi::class.java)
                val result = request.getTopicCategory(topicId, 1)
                if (result != null) {
                    // A successful status with an empty or missing list is treated as a failure,
                    // so topicCategoryList is only set to a non-empty list here.
                    if (result.isSuccess && !result.data?.list.isNullOrEmpty()) { //success
                        topicCategoryList.value = result.data?.list
                        QuizReport.initQuizApi(1, null, null)
                    } else {
                        LogUtil.Print.e(TAG, "getTopicCategory fail: ${result.status}, ${result.msg}")
                        failResult.value = result.msg
                        reportTopicListFail(result.msg, result.status)
                    }
                } else { //result null
                    LogUtil.Print.e(TAG, "getTopicCategory fail null")
                    failResult.value = "result_null"
                    reportTopicListFail("result_null")
                }

            } catch (e: Exception) {
                //network error
                LogUtil.Print.e(TAG, "getTopicCategory error: ${e.message}")
                failResult.value = e.message ?: "network_error"
                reportTopicListFail(failResult.value)
            }
            // Reached after both success and caught errors, so the guard is released and a later
            // call can retry.
            isLoadingCate = false
        }
    }

    fun reportShowContent() {
        TimerLoggerUtil.addSplit("start_up", "show_content")
        val map = TimerLoggerUtil.dumpToLog("start_up")
        TimerReport.startupReport(map)
    }

    fun updateUserInfo() {
        UserInfoRepository.updateTopicUserInfo()
    }

    /**
     * Reports outcome code 2 with the message and optional server status; success is reported
     * separately with code 1.
     */
    private fun reportTopicListFail(msg: String?, code: Int? = null) {
        QuizReport.initQuizApi(2, msg, code)
    }
}
