/*
 * Binds the task-list row that holds a nested RecyclerView of game tasks. setTaskGameList
 * collapses the row for a null or empty list. Otherwise it creates the TaskGameListAdapter and
 * layout manager on the first bind and passes later lists to setDataList.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.widget.WrapContentLinearLayoutManager
import com.obsanor.task.R
import com.obsanor.task.adapter.game.TaskGameListAdapter
import com.obsanor.task.common.model.TaskItem

class TaskGameListVH(view: View, val mContext: Context?) : RecyclerView.ViewHolder(view) {
    var mTaskGameListAdapter: TaskGameListAdapter? = null
    val mRecycler: RecyclerView = view.findViewById(R.id.item_task_game_list_recycler)
    val mRootFl: FrameLayout = view.findViewById(R.id.item_task_root_fl)

    fun setTaskGameList(list: List<TaskItem>?) {
        if (list == null || list.isEmpty()) {
            // Zero height plus GONE removes the row's space. The other branch sets WRAP_CONTENT
            // again for reused holders.
            mRootFl.layoutParams.height = 0
            mRootFl.visibility = View.GONE
            return
        } else {
            mRootFl.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mRootFl.visibility = View.VISIBLE
        }

        // The adapter and layout manager are created only once per holder. Later binds just swap
        // the data list.
        if (mTaskGameListAdapter == null) {
            mTaskGameListAdapter = TaskGameListAdapter(mContext, list)
            mRecycler.layoutManager = WrapContentLinearLayoutManager(mContext)
            mRecycler.adapter = mTaskGameListAdapter
        } else {
            mTaskGameListAdapter?.setDataList(list)
        }

    }
}
