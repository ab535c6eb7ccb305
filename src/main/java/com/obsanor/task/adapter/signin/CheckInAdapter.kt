/*
 * Drives a fixed row of seven check-in cells. The adapter holds no item data, so each cell is
 * bound from its position alone. Whenever the task manager reports user task info or a task list,
 * it redraws every cell and refreshes the tomorrow tip text.
 */
package com.obsanor.task.adapter.signin

import android.content.Context
import android.view.View
import android.widget.TextView

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.task.R
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.logic.signin.SignInUILogic

class CheckInAdapter(context: Context?, val checkInTipTv: TextView?) : BaseAdapter<CheckInVh, Any>(context, null) {

    /**
     * This listener is shared by both callbacks, and each callback does the same two refreshes.
     */
    private val mUserTaskInfoListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            notifyDataSetChanged()
            setCheckInTipTv()
        }

        override fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {
            super.onTaskList(isLimitedTime, taskList)
            notifyDataSetChanged()
            setCheckInTipTv()

        }
    }

    init {
        // The listener is registered on construction, so the owner must call clear() when finished
        // or it stays registered with the task manager.
        TaskMgr.getInstance().addTaskMgrListener(mUserTaskInfoListener)
    }

    private fun setCheckInTipTv(){
        SignInUILogic.getTomorrowTip(checkInTipTv)
    }

    fun clear() {
        TaskMgr.getInstance().removeTaskMgrListener(mUserTaskInfoListener)
    }


    override fun getLayoutId(type: Int): Int {
        return R.layout.item_sign_in
    }

    override fun bindHolder(holder: CheckInVh?, info: Any?, whereAt: Int) {
        holder?.setWhereAt(whereAt)
    }

    override fun getHolder(view: View?, type: Int): CheckInVh {
        return CheckInVh(mContext, view!!)
    }

    override fun getItemCount(): Int {
        // The count stays at seven whatever the data, so the row always shows seven positions.
        return 7
    }
}
