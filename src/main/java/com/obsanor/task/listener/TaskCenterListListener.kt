/*
 * Callback base for delivering task-center lists, banners and claim flags; onTaskList is a no-op
 * until a subclass overrides it.
 */
package com.obsanor.task.listener

import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem

abstract class TaskCenterListListener {
    open fun onTaskList(count: Int, bannerList: TaskBanner?, bindPhoneTaskItem: TaskItem?, dailyList: List<TaskItem>?,
                        achList: List<TaskItem>?, gameList: List<TaskItem>?, hasDailyClaim: Boolean, hasAchClaim: Boolean) {}
}
