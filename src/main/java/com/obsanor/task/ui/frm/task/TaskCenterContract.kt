/*
 * Pairs a task-center View with its Presenter: the View receives the task sections, user task
 * info, scroll requests and loading or tap-to-refresh states, and the Presenter is tied to this
 * View type through IBaseMainPresenter.
 */
package com.obsanor.task.ui.frm.task

import com.obsanor.base.ui.IBaseMainPresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.common.model.UserTaskInfo

/**
 * 契约类
 */
class TaskCenterContract {

    interface View : IBaseView<Presenter> {
        /**
         * Banner, bind-phone item and every list are nullable, so each section may arrive empty.
         */
        fun setTaskList(
            count: Int,
            bannerList: TaskBanner?,
            bindPhoneTaskItem: TaskItem?,
            dailyList: List<TaskItem>?,
            achList: List<TaskItem>?,
            gameList: List<TaskItem>?,
            hasDailyClaim: Boolean,
            hasAchClaim: Boolean
        )

        fun showSmallLoading()

        fun hideSmallLoading()

        fun setUserTaskInfo(userTaskInfo: UserTaskInfo?)

        fun scrollToBonus()

        fun showTapRefreshLl()

        fun hideTapRefreshLl()
    }

    interface Presenter : IBaseMainPresenter<View>
}
