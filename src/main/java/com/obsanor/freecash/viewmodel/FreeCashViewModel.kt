/*
 * Keeps free-cash screen state in LiveData: the "pull_new" activity config, the user's task info,
 * pages of cash records, and failure strings for info and records. Construction registers
 * listeners with the task manager and the activity config service, and onCleared removes them.
 * loadData resolves the config and user info, resets paging and requests the first record page;
 * loadRecordMore requests the next page. Record requests run through FreeCashRepository in
 * viewModelScope. A busy flag and a generation counter guard them, so results of requests started
 * before a reset are dropped. When the task manager clears data and later delivers user info, the
 * listener reloads the config and the records.
 */
package com.obsanor.freecash.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.activity.common.ActCommonMgrListener
import com.obsanor.activity.common.ActCommonService
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.base.util.LogUtil
import com.obsanor.freecash.model.CashRecordList
import com.obsanor.freecash.repository.FreeCashRepository
import com.obsanor.network.net.NetConstant
import com.obsanor.report.quiz.QuizReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.launch

class FreeCashViewModel: ViewModel() {

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("FreeCashVM")

        const val RECORD_PAGE_SIZE = 10
    }

    val freeCashInfo = MutableLiveData<ActivityInfo>()
    val userTaskInfo = MutableLiveData<UserTaskInfo>()
    val cashRecordList = MutableLiveData<CashRecordList>()

    val failInfoResult = MutableLiveData<String>()
    val failRecordResult = MutableLiveData<String>()

    /**
     * Count of record pages loaded; each request asks for mRecordPage + 1, so after a reset to 0
     * the next request asks for page 1.
     */
    private var mRecordPage = 0
    @Volatile
    private var isRecordRequesting = false
    /**
     * Incremented on every reset; each request captures it and discards its result if the value
     * has changed by the time the request returns.
     */
    private var mRecordGeneration = 0

    private val mTaskListListener = object : TaskMgrListener() {
        override fun clearData() {
            super.clearData()
            freeCashInfo.value = null
            failInfoResult.setValue("user_info_cleared")
        }

        override fun onGetUserTaskInfo(taskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(taskInfo)
            userTaskInfo.value = taskInfo
            // Reloads only after clearData has run (config null, marker set) and non-null info
            // arrives.
            if (freeCashInfo.value == null && failInfoResult.value == "user_info_cleared" &&
                    taskInfo != null) {
                loadFreeCashInfo()
                mRecordGeneration++
                isRecordRequesting = false
                mRecordPage = 0
                loadCashRecord(false)
            }
        }
    }

    private val mActCommonMgrListener = object : ActCommonMgrListener() {
        override fun onConfigUpdate(configs: List<ActivityInfo>?) {
            // Takes the first config whose activity_type is "pull_new"; a null list or no match
            // sets the value to null.
            freeCashInfo.value = configs?.find { config ->
                return@find config?.activity_type == "pull_new"
            }
        }
    }

    init {
        (ISPService.getService(ISPTaskMgr::class.java))?.addTaskMgrListener(mTaskListListener)
        ActCommonService.addListener(mActCommonMgrListener)
    }

    private fun loadFreeCashInfo(forceNetwork: Boolean = false) {
        if (forceNetwork) {
            // Sets no value here; the refreshed config arrives through onConfigUpdate.
            ActCommonService.loadConfig(true)
        } else {
            freeCashInfo.value = ActCommonService.getConfig("pull_new")
        }
    }

    private fun loadUserInfo() {
        val info = (ISPService.getService(ISPTaskMgr::class.java))?.getUserTaskInfo()
        if (info != null) {
            userTaskInfo.value = info
        } else {
            (ISPService.getService(ISPTaskMgr::class.java))?.loadUserTaskInfo(false)
        }
    }

    private fun loadCashRecord(loadMore: Boolean = false) {
        // While a request is in flight, further calls do nothing, so loadRecordMore during a load
        // is ignored.
        if (isRecordRequesting) {
            return
        }
        if (NetConstant.getInstance().uid.isNullOrEmpty()) {
            failRecordResult.value = "param_error"
            return
        }
        val act = freeCashInfo.value?.act
        // A forced refresh has not updated freeCashInfo yet, so act comes from the config already
        // held.
        if (act.isNullOrEmpty()) {
            failRecordResult.value = "param_error"
            return
        }
        isRecordRequesting = true
        val page = mRecordPage + 1
        val generation = mRecordGeneration
        LogUtil.Print.i(TAG, "load record: $page")

        viewModelScope.launch {
            try {
                val response = FreeCashRepository.loadRecord(act, page)
                // A refresh started after this request, so its result no longer applies.
                if (generation != mRecordGeneration) {
                    return@launch
                }
                if (response == null) {
                    LogUtil.Print.e(TAG, "loadCashRecord fail null")
                    failRecordResult.value = "result_null"
                } else {
                    val data = response.getData<CashRecordList>()
                    // The page counter advances only on success with a non-null user, so a failed
                    // page is requested again under the same number.
                    if (response.isSuccess && data?.user != null) {
                        mRecordPage++
                        cashRecordList.value = response.getData()
                    } else {
                        LogUtil.Print.e(TAG, "loadCashRecord fail: ${response.status}, ${response.msg}")
                        failRecordResult.value = response.msg
                        QuizReport.quizLtInfo(2, response.msg)
                    }
                }
            } catch (e: Exception) {
                if (generation != mRecordGeneration) {
                    return@launch
                }
                LogUtil.Print.e(TAG, "loadCashRecord error: ${e.message}")
                failRecordResult.value = e.message ?: "network_error"
            }
            // A stale request returns before reaching this line, so it never clears the flag of
            // the request that replaced it.
            isRecordRequesting = false
        }
    }

    fun loadData(forceNetwork: Boolean = false) {
        loadFreeCashInfo(forceNetwork)
        loadUserInfo()
        // The generation is bumped and the flag cleared before the request, so an earlier
        // in-flight request cannot block page 1 or overwrite its result.
        mRecordGeneration++
        isRecordRequesting = false
        mRecordPage = 0
        loadCashRecord()
    }

    fun loadRecordMore() {
        loadCashRecord(true)
    }

    override fun onCleared() {
        super.onCleared()
        (ISPService.getService(ISPTaskMgr::class.java))?.removeTaskMgrListener(mTaskListListener)
        ActCommonService.removeListener(mActCommonMgrListener)
    }
}
