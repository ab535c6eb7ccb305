/*
 * Fetches limited-mode info for the current uid inside viewModelScope and exposes it as read-only
 * LiveData, along with the configured picture URL and tips text. loadInfo is called by callers and
 * again on every user-task-info callback from the task manager, whose listener is registered in
 * init and removed in onCleared. Each outcome is reported through QuizReport with 1 for success,
 * or 2 plus a reason, and failures also go to failResult.
 */
package com.obsanor.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.util.LogUtil
import com.obsanor.config.GameConfig
import com.obsanor.main.model.GameLimitedModeInfo
import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.network.net.NetConstant
import com.obsanor.report.quiz.QuizReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.launch

class LimitedModeViewModel : GameBaseViewModel() {

    companion object {
        private val TAG = LogUtil.Tag("LimitedMode")
    }

    private val _limitedModeInfo: MutableLiveData<GameLimitedModeInfo> = MutableLiveData()
    private val _limitedPicUrl: MutableLiveData<String> = MutableLiveData()
    private val _limitedTipsContent: MutableLiveData<String> = MutableLiveData()
    /**
     * Guards loadInfo so that overlapping calls, such as a caller request plus a task-info
     * callback, start only one request. It is reset after the coroutine body ends, whether by a
     * result or by a caught exception.
     */
    private var isInfoRequesting = false

    private val mTaskListListener = object : TaskMgrListener() {

        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            loadInfo()
        }

    }

    init {
        (ISPService.getService(ISPTaskMgr::class.java))?.addTaskMgrListener(mTaskListListener)
    }

    private fun getLimitedConfig() {
        _limitedPicUrl.value = GameConfig.limitedPicUrl
        _limitedTipsContent.value = GameConfig.getLimitedTipsContent()
    }

    val limitedModeInfo: LiveData<GameLimitedModeInfo> get() {
        return _limitedModeInfo
    }

    val limitedPicUrl: LiveData<String> get() {
        return _limitedPicUrl
    }

    val limitedTipsContent: LiveData<String> get() {
        return _limitedTipsContent
    }

    fun loadInfo() {
        if (isInfoRequesting) {
            return
        }
        val uid = NetConstant.getInstance().getUid()
        // A missing uid fails at once without setting the guard, so a later call can retry.
        if (uid.isNullOrEmpty()) {
            failResult.value = "param_error"
            QuizReport.quizLtInfo(2, "param_error")
            return
        }
        isInfoRequesting = true
        viewModelScope.launch {
            try {
                // Config values are published before the network request, so the picture and tips
                // appear even if the request fails.
                getLimitedConfig()
                val entry = LimitedModeRepository.loadInfo(uid)
                if (entry != null) {
                    // A response flagged successful but carrying null data is handled as a
                    // failure, using its message.
                    if (entry.isSuccess && entry.data != null) {
                        _limitedModeInfo.value = entry.data
                        QuizReport.quizLtInfo(1, "")
                    } else {
                        LogUtil.Print.e(TAG, "loadInfo fail: ${entry.status}, ${entry.msg}")
                        failResult.value = entry.msg
                        QuizReport.quizLtInfo(2, entry.msg)
                    }
                } else {
                    LogUtil.Print.e(TAG, "loadInfo fail null")
                    failResult.value = "result_null"
                    QuizReport.quizLtInfo(2, "result_null")
                }
            } catch (e:Exception) {
                LogUtil.Print.e(TAG, "loadInfo error: ${e.message}")
                // With no exception message the literal "network_error" is used, and that same
                // value is then reported.
                failResult.value = e.message?:"network_error"
                QuizReport.quizLtInfo(2, failResult.value)
            }
            isInfoRequesting = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        (ISPService.getService(ISPTaskMgr::class.java))?.removeTaskMgrListener(mTaskListListener)
    }

}
