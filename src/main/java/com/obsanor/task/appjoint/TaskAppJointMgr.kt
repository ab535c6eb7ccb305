/*
 * Exposes the task module to other modules as the ISPTaskMgr service, marked with
 * @ServiceProvider. Most methods delegate straight to the TaskMgr singleton, so listeners, the
 * loaded task list and user info are shared with every other caller of TaskMgr. The remaining
 * methods forward to TaskUtilLogic, ActFinishLogic, SlotLogic or LotterySpinLogic, and opening the
 * task center only posts an event.
 */
package com.obsanor.task.appjoint

import android.content.Context

import com.obsanor.task.TaskMgr
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.event.ChangeToTaskFrmEvent
import com.obsanor.task.logic.TaskUtilLogic
import com.obsanor.task.logic.act.ActFinishLogic
import com.obsanor.task.logic.task.LotterySpinLogic
import com.obsanor.task.logic.task.SlotLogic

import io.github.prototypez.appjoint.core.ServiceProvider

import org.greenrobot.eventbus.EventBus

@ServiceProvider
class TaskAppJointMgr : ISPTaskMgr {

    override fun checkTaskItemFinish(taskItem: TaskItem): Boolean {
        return TaskUtilLogic.checkTaskItemFinish(taskItem)
    }

    override fun addTaskMgrListener(listener: TaskMgrListener?) {
        TaskMgr.getInstance().addTaskMgrListener(listener)
    }

    override fun clearTaskData() {
        TaskMgr.getInstance().clearTaskData()
    }

    override fun destroy() {
        TaskMgr.getInstance().destroy()
    }

    override fun getTaskListSuc(): Boolean {
        return TaskMgr.getInstance().getTaskListSuc()
    }

    override fun getTaskUserInfoCode(): String? {
        // This is null when TaskMgr holds no user task info yet. The call then returns null;
        // otherwise it returns that info's code, which may itself be null.
        val userTaskInfo = TaskMgr.getInstance().getUserTaskInfo()
        return userTaskInfo?.code
    }

    override fun getUserTaskInfo(): UserTaskInfo? {
        return TaskMgr.getInstance().getUserTaskInfo();
    }

    override fun loadTaskList(refresh: Boolean) {
        TaskMgr.getInstance().loadTaskList(refresh)
    }

    override fun loadTaskListAndInfo() {
        TaskMgr.getInstance().loadTaskListAndInfo()
    }

    override fun loadUserTaskInfo(refresh: Boolean) {
        TaskMgr.getInstance().loadUserTaskInfo(refresh)
    }

    override fun needShowTaskMenuPoint(): Boolean {
        return TaskMgr.getInstance().needShowTaskMenuPoint();
    }

    override fun onActFinish(
        context: Context?,
        showDialog: Boolean,
        act: String?,
        rewardNum: String?,
        rewardType: String?,
        taskName: String?,
        refreshList: Boolean
    ) {
        // All seven arguments pass through unchanged and in the same order.
        ActFinishLogic.onActFinish(context, showDialog, act, rewardNum, rewardType, taskName, refreshList)
    }

    /**
     * Slot and spin open through static logic objects, which take no context from the caller.
     */
    override fun openSlot() {
        SlotLogic.openAct()
    }

    override fun openSpin() {
        LotterySpinLogic.openAct()
    }

    override fun openTaskCenterPage() {
        // Switching to the task page is left to a subscriber of this event on the default bus.
        EventBus.getDefault().post(ChangeToTaskFrmEvent())
    }

    override fun refreshTaskListAndInfo() {
        TaskMgr.getInstance().refreshTaskListAndInfo()
    }

    override fun removeTaskMgrListener(listener: TaskMgrListener?) {
        TaskMgr.getInstance().removeTaskMgrListener(listener)
    }

    override fun setEarnMoneyHiddenChanged(hidden: Boolean) {
        TaskMgr.getInstance().setEarnMoneyHiddenChanged(hidden)
    }
}
