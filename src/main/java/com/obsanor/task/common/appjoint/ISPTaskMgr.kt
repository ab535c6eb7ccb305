/*
 * Declares the task-center contract: loading and refreshing the task list and user task info,
 * registering listeners, reporting a finished action with its reward, and opening spin, slot and
 * task center pages.
 */
package com.obsanor.task.common.appjoint

import android.content.Context

import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.common.model.UserTaskInfo

interface ISPTaskMgr {

    /**
     * showDialog has no default, so every caller must decide whether a dialog appears, while
     * refreshList defaults to true.
     */
    fun onActFinish(
        context: Context?,
        showDialog: Boolean,
        act: String?,
        rewardNum: String?,
        rewardType: String?,
        taskName: String?,
        refreshList: Boolean = true
    )

    /**
     * refresh defaults to false here and in loadUserTaskInfo; Kotlin forbids overrides from
     * redeclaring defaults, so implementations inherit these.
     */
    fun loadTaskList(refresh: Boolean = false)

    fun addTaskMgrListener(listener: TaskMgrListener?)
    fun removeTaskMgrListener(listener: TaskMgrListener?)
    fun needShowTaskMenuPoint(): Boolean
    fun clearTaskData()
    fun loadTaskListAndInfo()
    fun refreshTaskListAndInfo()
    fun loadUserTaskInfo(refresh: Boolean = false)
    fun getTaskUserInfoCode(): String?
    fun getTaskListSuc(): Boolean
    fun getUserTaskInfo(): UserTaskInfo?
    fun openSpin()
    fun openSlot()
    fun setEarnMoneyHiddenChanged(hidden: Boolean)

    /**
     * 跳转到任务中心页面
     */
    fun openTaskCenterPage()

    fun checkTaskItemFinish(taskItem: TaskItem): Boolean

    fun destroy()
}
