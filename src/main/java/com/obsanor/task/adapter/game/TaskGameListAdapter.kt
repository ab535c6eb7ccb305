/*
 * Renders a mixed list of game tasks with one layout and three holder classes. getItemViewType
 * picks the type from each item's act string, and getHolder builds the matching holder. bindHolder
 * then dispatches to that holder's setInfo by checking its runtime class.
 */
package com.obsanor.task.adapter.game

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem

class TaskGameListAdapter(context: Context?, taskItemList: List<TaskItem>?) :
    BaseAdapter<RecyclerView.ViewHolder, TaskItem>(context, taskItemList) {

    /**
     * These view type codes are returned by getItemViewType and read back by getHolder.
     */
    companion object {
        const val TYPE_H5 = 1
        const val TYPE_APK = 2
        const val TYPE_WATCH_AD = 3
    }

    override fun getHolder(view: View?, type: Int): RecyclerView.ViewHolder {
        return when {
            type == TYPE_APK -> {
                TaskApkVH(view!!, mContext)
            }
            type == TYPE_WATCH_AD -> {
                TaskWatchAdVH(view!!, mContext)
            }
            else -> {
                // TYPE_H5 and any unrecognised type get TaskGameVH.
                TaskGameVH(view!!, mContext)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (null == mDataItems) {
            super.getItemViewType(position)
        } else {
            // Example: act "gc_daily_watch_video" gives 3. A null item or a null act matches
            // neither string and gives TYPE_H5 (1).
            when {
                mDataItems?.get(position)?.act == "gc_special_browser_game" -> {
                    TYPE_APK
                }
                mDataItems?.get(position)?.act == "gc_daily_watch_video" -> {
                    TYPE_WATCH_AD
                }
                else -> {
                    TYPE_H5
                }
            }
        }
    }


    /**
     * The type is ignored, so all three holders inflate the same row layout and differ only in how
     * they fill it.
     */
    override fun getLayoutId(type: Int): Int {
        return R.layout.item_task_game_play
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder?, info: TaskItem?, whereAt: Int) {
        // The nullable type check also matches a null holder, which then binds nothing.
        if (holder is TaskGameVH?) {
            holder?.setInfo(info, whereAt < itemCount)
        } else if (holder is TaskApkVH) {
            holder.setInfo(info, whereAt < itemCount)
        } else if (holder is TaskWatchAdVH) {
            holder.setInfo(info, whereAt < itemCount)
        }
    }
}
