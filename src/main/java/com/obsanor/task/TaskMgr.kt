/*
 * Coordinates loading of the task list and the user's task info as a single shared instance and
 * passes results to registered TaskMgrListener objects. Loads go through lazily created
 * TaskListLogic and UserTaskInfoLogic instances. Their callbacks land in the two private listener
 * objects below, which forward the results to every registered listener and then start follow-up
 * work. A user-info result that arrives before the task list has loaded successfully starts a
 * task-list load, so loading the user info alone brings in both. The earn-money hidden flag
 * controls whether the bind-phone check runs after each delivered task list.
 */
package com.obsanor.task

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.activity.common.ActCommonService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.listener.TaskCenterListListener
import com.obsanor.task.logic.data.TaskListLogic
import com.obsanor.task.logic.data.UserTaskInfoLogic
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.task.NewPhoneLogic

import java.util.ArrayList

class TaskMgr {
    companion object {
        @JvmStatic
        fun getInstance(): TaskMgr {
            return Holder.instance
        }

        /**
         * The instance is created the first time Holder's companion is touched, which happens on
         * the first getInstance call; JVM class initialization keeps it to one.
         */
        class Holder {
            companion object {
                val instance = TaskMgr()
            }
        }
    }

    private var mTaskCenterListener: TaskCenterListListener? = null
    private var mTaskListLogic: TaskListLogic? = null
    private var mUserTaskInfoLogic: UserTaskInfoLogic? = null
    private var mListener: ArrayList<TaskMgrListener> = arrayListOf()

    private val mTaskListListener = object : TaskListLogic.TaskListListener {
        override fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {
            notifyTaskList(isLimitedTime, taskList)
        }
    }

    private val mUserTaskInfoListener = object : UserTaskInfoLogic.UserTaskInfoListener {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            notifyUserTaskInfo(userTaskInfo)
            // Null info starts nothing, and once the list has loaded successfully this path does
            // not load it again.
            if (userTaskInfo != null && !getTaskListSuc()) {
                loadTaskList(false)
            }
        }
    }

    /**
     * Starts hidden and is set back to hidden by destroy, so the bind-phone check needs a call to
     * setEarnMoneyHiddenChanged(false) first.
     */
    private var isEarnMoneyHidden: Boolean = true

    private fun earnMoneyShow() {
        if (!isEarnMoneyHidden) {
            checkToBindPhoneTask()
        }
    }

    private fun checkToBindPhoneTask() {
        NewPhoneLogic.getInstance().checkToBindPhoneTask()
    }

    private fun initTaskListLogic() {
        if (mTaskListLogic == null) {
            mTaskListLogic = TaskListLogic()
        }
        // Listeners are attached on every call, not only at creation, so a task-center listener
        // set before the logic existed reaches it on the first load.
        mTaskListLogic?.setTaskListListener(mTaskListListener)
        mTaskListLogic?.setTaskCenterListener(mTaskCenterListener)
    }

    private fun initUserTaskInfoMgr() {
        if (mUserTaskInfoLogic == null) {
            mUserTaskInfoLogic = UserTaskInfoLogic()
        }
        mUserTaskInfoLogic?.setUserTaskInfoListener(mUserTaskInfoListener)
    }

    private fun notifyTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {
        // With no registered listeners this returns before earnMoneyShow, so no bind-phone check
        // follows a task list that nobody receives.
        if (mListener.isEmpty()) {
            return
        }

        mListener.forEach {
            it.onTaskList(isLimitedTime, taskList)
        }
        earnMoneyShow()
    }

    private fun notifyUserTaskInfo(userTaskInfo: UserTaskInfo?) {
        if (mListener.isEmpty()) {
            return
        }

        mListener.forEach {
            it.onGetUserTaskInfo(userTaskInfo)
        }
        ActCommonService.loadConfig()
    }

    private fun resetTaskFrmChange() {
        isEarnMoneyHidden = true
    }

    fun addTaskMgrListener(taskMgrListener: TaskMgrListener?) {
        if (taskMgrListener == null) {
            return
        }
        if (mListener.contains(taskMgrListener)) {
            return
        }
        mListener.add(taskMgrListener)
    }

    /**
     * Unlike destroy, this keeps the registered listeners and tells each of them to drop its data.
     */
    fun clearTaskData() {
        ActCommonService.clear()
        mTaskListLogic?.onLogOut()
        mUserTaskInfoLogic?.reset()
        if (mListener.isEmpty()) {
            return
        }
        mListener.forEach {
            it.clearData()
        }
    }

    /**
     * The logic objects are cleared but kept, so a later load reuses them after the init methods
     * attach the listeners again.
     */
    fun destroy() {
        mListener.clear()
        mTaskListLogic?.clear()
        mUserTaskInfoLogic?.clear()
        TaskListClickLogic.getInstance().clear()
        resetTaskFrmChange()
    }

    fun getSignInContinueDay(): Int? {
        return mUserTaskInfoLogic?.getSignInContinueDay()
    }

    fun getTaskListSuc(): Boolean {
        return mTaskListLogic?.getTaskListSuc() ?: false
    }

    fun getUserTaskInfo(): UserTaskInfo? {
        return mUserTaskInfoLogic?.userTaskInfo
    }

    fun loadTaskList(refresh: Boolean = false) {
        initTaskListLogic()
        if (refresh) {
            mTaskListLogic?.refreshLoadTaskList()
        } else {
            mTaskListLogic?.loadTaskList()
        }
    }

    /**
     * The task list is loaded directly only when the saved flag allows it; otherwise it arrives
     * through the user-info callback once non-null info comes back.
     */
    fun loadTaskListAndInfo() {
        loadUserTaskInfo()
        if (AppLocalSaveUtil.getTaskListRegAct()) {
            loadTaskList()
        }
    }

    fun loadUserTaskInfo(refresh: Boolean = false) {
        initUserTaskInfoMgr()
        if (refresh) {
            mUserTaskInfoLogic?.refreshUserInfo()
        } else {
            mUserTaskInfoLogic?.loadUserInfo()
        }
    }

    fun needShowTaskMenuPoint(): Boolean {
        return mTaskListLogic?.getNeedShowTaskMenuPoint() ?: false
    }

    fun onSaveInstanceState() {

    }

    fun refreshTaskListAndInfo() {
        loadUserTaskInfo(true)
        if (AppLocalSaveUtil.getTaskListRegAct()) {
            loadTaskList(true)
        }
    }

    fun removeTaskCenterListListener() {
        mTaskCenterListener = null
        mTaskListLogic?.setTaskCenterListener(null)
    }

    fun removeTaskMgrListener(taskMgrListener: TaskMgrListener?) {
        mListener.remove(taskMgrListener)
    }

    /**
     * Loads only when the login service reports valid user info and no login is needed.
     */
    fun restoreSaveInfo() {
        val service = ISPService.getService(ISPLoginMgr::class.java)
        if (service.isUserInfoValid && !service.needLogin()) {
            loadTaskListAndInfo()
        }
    }

    fun setEarnMoneyHiddenChanged(hidden: Boolean) {
        isEarnMoneyHidden = hidden
        earnMoneyShow()
    }

    fun setTaskCenterListListener(taskCenterListListener: TaskCenterListListener?) {
        mTaskCenterListener = taskCenterListListener
        mTaskListLogic?.setTaskCenterListener(taskCenterListListener)
    }


}
