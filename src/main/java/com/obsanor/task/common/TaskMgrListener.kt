/*
 * A listener base with empty default callbacks, so subclasses override only the task list, user
 * info or clear events they need.
 */
package com.obsanor.task.common

import com.obsanor.task.common.model.UserTaskInfo

abstract class TaskMgrListener {

    open fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {

    }

    open fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {

    }

    open fun clearData() {

    }

}
