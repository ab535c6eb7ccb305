/*
 * Loads the H5 game list and tab title for a screen and publishes the results through LiveData.
 * getGameList either asks the task manager for user task info first or goes straight to the
 * repository. When it waits, the task listener calls getGameList(true) once the info arrives. The
 * repository observer then publishes either the list or a failure string. Both listeners are
 * registered in init and removed in onCleared.
 */
package com.obsanor.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.timer.TimerLoggerUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.config.GameConfig
import com.obsanor.main.model.H5GameList
import com.obsanor.main.model.TabGameInfo
import com.obsanor.main.repository.H5GameRepository
import com.obsanor.report.TimerReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class H5GameViewModel : GameBaseViewModel() {
    companion object {
        private val TAG = LogUtil.Tag("GameCateVM")
    }

    val gameList = MutableLiveData<H5GameList>()
    val titleInfo = MutableLiveData<TabGameInfo>()
    /**
     * Set only while getGameList is waiting for user task info, so unrelated task-info callbacks
     * do not trigger a reload.
     */
    private var mReloadGameList = false

    private val mGameListObserver = object : H5GameRepository.GameListObserver {
        override fun onFail(msg: String?) {
            failResult.value = msg
        }

        override fun onSuccess(data: H5GameList?) {
            // A null or empty list counts as a failure, so gameList only receives data with at
            // least one entry.
            if (data?.list.isNullOrEmpty()) {
                failResult.value = "result_null"
            } else {
                gameList.value = data
            }
        }

    }

    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            if (mReloadGameList) {
                if (userTaskInfo != null) {
                    // Passing true skips the user-info check, so this reload goes straight to the
                    // repository and clears the flag.
                    getGameList(true)
                } else {
                    failResult.value = "userTaskInfo is null"
                }
            }
        }

    }

    init {
        H5GameRepository.registerGameListObserver(mGameListObserver)
        (ISPService.getService(ISPTaskMgr::class.java))?.addTaskMgrListener(mTaskListListener)
    }

    fun clearFailResult() {
        failResult.value = null
    }

    fun loadTitle() {
        // Empty or unparsable title JSON leaves titleInfo unchanged.
        var titleJson = GameConfig.getMainTabGameTitle()
        if (!titleJson.isNullOrEmpty()) {
            val title = GsonUtils.parseJsonObject(titleJson, TabGameInfo::class.java)
            if (title != null) {
                titleInfo.value = title
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        H5GameRepository.unregisterGameListObserver(mGameListObserver)
        (ISPService.getService(ISPTaskMgr::class.java))?.removeTaskMgrListener(mTaskListListener)
    }

    fun reportShowContent() {
        TimerLoggerUtil.addSplit("start_up", "show_content")
        TimerLoggerUtil.dumpToLog("start_up").also {
            TimerReport.startupReport(it)
        }
    }

    fun getGameList(hasUserInfo: Boolean = false) {
        val ispTaskManager = (ISPService.getService(ISPTaskMgr::class.java))
        // It waits for user info only when a task manager exists, the caller has none, none is
        // cached, and AppLocalSaveUtil.getTaskListRegAct returns false.
        if (ispTaskManager != null && !hasUserInfo &&
            ispTaskManager.getUserTaskInfo() == null &&
            !AppLocalSaveUtil.getTaskListRegAct()
        ) {
            mReloadGameList = true
            ispTaskManager.loadUserTaskInfo()
        } else {
            mReloadGameList = false
            H5GameRepository.loadGameList()
        }
    }
}
