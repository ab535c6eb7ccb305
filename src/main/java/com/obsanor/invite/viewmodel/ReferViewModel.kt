/*
 * Exposes the user's task info as LiveData. It subscribes to the task manager service when
 * created, pushes every onGetUserTaskInfo callback into userTaskInfo, and unsubscribes in
 * onCleared. loadData copies any info the manager already holds without waiting for a callback,
 * and does nothing if the service or its info is null.
 */
package com.obsanor.invite.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class ReferViewModel : ViewModel() {

    val userTaskInfo = MutableLiveData<UserTaskInfo>()

    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(info: UserTaskInfo?) {
            super.onGetUserTaskInfo(info)
            // Assigning value requires the main thread, so the callback must arrive there; a null
            // info is published too.
            userTaskInfo.value = info
        }
    }

    init {
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr?.addTaskMgrListener(mTaskListListener)
    }

    fun loadData() {
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr?.getUserTaskInfo()?.let {
            userTaskInfo.value = it
        }
    }


    override fun onCleared() {
        super.onCleared()
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr?.removeTaskMgrListener(mTaskListListener)
    }
}
