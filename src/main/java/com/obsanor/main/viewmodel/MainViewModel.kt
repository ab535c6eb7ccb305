/*
 * Bridges the task manager to the main screen. The listener copies user task info into
 * userTaskInfo, and on viewModelScope it turns each task list into sub-entry items and a banner.
 * The manager is looked up once in init and kept, so updateUserInfo, loadTaskList and onCleared
 * all act on that same instance. If no manager is found, these calls do nothing.
 */
package com.obsanor.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.main.logic.MainBannerLogic
import com.obsanor.main.logic.MainSubEntryLogic
import com.obsanor.main.model.MainSubEntryItem
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.launch

class MainViewModel : GameBaseViewModel() {

    private var mISPTaskMgr: ISPTaskMgr? = null
    val userTaskInfo: MutableLiveData<UserTaskInfo?> = MutableLiveData()
    val taskList: MutableLiveData<List<MainSubEntryItem>?> = MutableLiveData()
    val taskBanner: MutableLiveData<TaskBanner?> = MutableLiveData()

    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            this@MainViewModel.userTaskInfo.value = userTaskInfo
        }

        override fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {
            super.onTaskList(isLimitedTime, taskList)
            handleTaskList(taskList)
        }

        // The body is empty and super is not called, so clear events from the task manager leave
        // this model's LiveData values as they are.
        override fun clearData() {}
    }

    init {
        mISPTaskMgr = ISPService.getService(ISPTaskMgr::class.java)
        mISPTaskMgr?.addTaskMgrListener(mTaskListListener)
    }

    private fun handleTaskList(taskInfoList: ArrayList<Any>?) {
        viewModelScope.launch {
            // Both values are built from the same raw list, and a null list is passed to the
            // builders as is.
            this@MainViewModel.taskList.value = MainSubEntryLogic.buildSubEntryList(taskInfoList)
            this@MainViewModel.taskBanner.value = MainBannerLogic.buildBanner(taskInfoList)
        }
    }

    fun clearFailResult() {
        failResult.value = null
    }

    fun loadAd() {
        AdLogic.getInstance()
            .prepare(
                RunTime.getInstance().appContext,
                "game_page_add_heart"
            )

    }

    override fun onCleared() {
        super.onCleared()
        mISPTaskMgr?.removeTaskMgrListener(mTaskListListener)
    }

    fun updateUserInfo() {
        // Reads the manager's cached info synchronously; a missing manager sets the value to null.
        userTaskInfo.value = mISPTaskMgr?.getUserTaskInfo()
    }

    fun loadTaskList() {
        mISPTaskMgr?.loadTaskList(false)
    }

}
