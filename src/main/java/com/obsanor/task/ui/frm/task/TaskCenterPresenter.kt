/*
 * Drives the task-center screen. On construction it registers two listeners with the TaskMgr
 * singleton, and loadData asks TaskMgr for the task list and the user info. The listener callbacks
 * then either push the results into the view or switch it to the tap-to-refresh layout. After each
 * load, three ad placements are prepared after a one-second delay, and only the latest pending
 * request is kept. onDestroy must run to detach both listeners and cancel that pending job.
 */
package com.obsanor.task.ui.frm.task

import android.app.Activity

import com.obsanor.adlogic.AdLogic
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseMainPresenter
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.event.ScrollToBonusEvent
import com.obsanor.task.listener.TaskCenterListListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class TaskCenterPresenter(activity: Activity?, frm: TaskCenterContract.View) :
    BaseMainPresenter<TaskCenterContract.View>(activity, frm), TaskCenterContract.Presenter {

    companion object{
        const val TAG = "TaskCenterPresenter"
    }

    override val loginReferer: String
        get() = "force_login"

    /**
     * Receives the task list. A count of zero or less is treated as empty, so the view shows the
     * tap-to-refresh layout instead of the list.
     */
    private val mTaskCenterListener = object : TaskCenterListListener(){
        override fun onTaskList(
            count: Int,
            bannerList: TaskBanner?,
            bindPhoneTaskItem: TaskItem?,
            dailyList: List<TaskItem>?,
            achList: List<TaskItem>?,
            gameList: List<TaskItem>?,
            hasDailyClaim: Boolean,
            hasAchClaim: Boolean
        ) {
            if(count <= 0){
                showRefreshLayout()
            }else{
                hideRefreshLayout()
                mView?.setTaskList(
                    count,
                    bannerList,
                    bindPhoneTaskItem,
                    dailyList,
                    achList,
                    gameList,
                    hasDailyClaim,
                    hasAchClaim
                )
            }
            // This runs on both branches, so the loading indicator shown by onRefreshLayoutClick
            // is cleared whether or not any tasks arrived.
            hideLoading()
        }
    }

    private val mTaskListListener = object : TaskMgrListener(){

        override fun clearData() {
            showRefreshLayout()
        }

        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            mView?.setUserTaskInfo(userTaskInfo)
        }
    }

    init {
        // Registering here lets callbacks reach the view before loadData is first called.
        // onDestroy undoes both registrations.
        TaskMgr.getInstance().addTaskMgrListener(mTaskListListener)
        TaskMgr.getInstance().setTaskCenterListListener(mTaskCenterListener)
    }

    private var mLazyAdJob: Job? = null

    private fun onLazyLoadAd(){
        // Cancelling the previous job debounces repeated loads. For example, two loadData calls
        // 300 ms apart leave only the second job, which prepares the three placements about 1000
        // ms after that call.
        mLazyAdJob?.cancel()
        mLazyAdJob = GlobalScope.launch {
            delay(1000)
            // The delay runs off the main thread, and the prepare calls are then switched back
            // onto the main thread.
            withContext(Dispatchers.Main){
                AdLogic.getInstance().prepare(mActivity, "task_dialog_watch_reward")
                AdLogic.getInstance().prepare(mActivity, "task_page_dialog_close_reward")
                AdLogic.getInstance().prepare(mActivity, "turn_table_page_treasure_reward")
            }
        }
    }

    override fun hideRefreshLayout() {
        mView?.hideTapRefreshLl()
    }

    override fun loadData() {
        TaskMgr.getInstance().loadTaskListAndInfo()
        onLazyLoadAd()
    }

    override fun onDestroy() {
        TaskMgr.getInstance().removeTaskMgrListener(mTaskListListener)
        TaskMgr.getInstance().removeTaskCenterListListener()
        mLazyAdJob?.cancel()
        mLazyAdJob = null
        super.onDestroy()
    }

    override fun onRefreshLayoutClick(): Boolean {
        // If the base class consumes the click it returns true and no reload happens. Otherwise
        // the loading indicator is shown and the data is reloaded.
        if(super.onRefreshLayoutClick()){
            return true
        }
        showLoading()
        loadData()
        return false
    }

    fun onTapRefresh() {
        showRefreshLayout()
    }

    override fun showRefreshLayout() {
        mView?.showTapRefreshLl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveScrollToBonusEvent(scrollToBonusEvent: ScrollToBonusEvent?) {
        mView?.scrollToBonus()
    }

}
