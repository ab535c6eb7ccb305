/*
 * Drives the task screen's RecyclerView with a fixed five-row layout: banner, phone/invite-code,
 * achievements, game list and a final "more" row. setData stores every section and refreshes the
 * whole list, and bindHolder gives each holder only its own section, ignoring the info argument.
 * Position decides the view type in getItemViewType, and the type picks both the layout in
 * getLayoutId and the holder class in getHolder. These three mappings must stay in step.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem

class TaskListAdapter(context: Context) : BaseAdapter<RecyclerView.ViewHolder, Any>(context, null) {

    var mBannerList: TaskBanner? = null
    var mBindPhoneTaskItem: TaskItem? = null
    var mDailyList: List<TaskItem>? = null
    var mAchList: List<TaskItem>? = null
    var mGameList: List<TaskItem>? = null
    var hasDailyClaim: Boolean = false
    var hasAchClaim: Boolean = false

    /**
     * The banner is kept only when its banners list is non-null, even if that list is empty.
     * Otherwise mBannerList stays null. Every call ends with notifyDataSetChanged, so all rows
     * rebind.
     */
    fun setData(count: Int, bannerList: TaskBanner?, bindPhoneTaskItem: TaskItem?, dailyList: List<TaskItem>?,
                achList: List<TaskItem>?, gameList: List<TaskItem>?, hasDailyClaim: Boolean, hasAchClaim: Boolean) {
        mBannerList = null
        if (bannerList != null) {
            val banners = bannerList.banners
            if (banners != null) {
                banners.isEmpty()
                mBannerList = bannerList
            }
        }
        mBindPhoneTaskItem = bindPhoneTaskItem
        mDailyList = dailyList
        mAchList = achList
        mGameList = gameList
        this.hasDailyClaim = hasDailyClaim
        this.hasAchClaim = hasAchClaim
        notifyDataSetChanged()
    }

    /**
     * TaskMoreVH has no case here, so the "more" row gets no data from this adapter.
     */
    override fun bindHolder(holder: RecyclerView.ViewHolder?, info: Any?, whereAt: Int) {
        when (holder) {
            is TaskBannerVH -> {
                holder.setInfo(mBannerList)
            }
            is TaskGameListVH -> {
                holder.setTaskGameList(mGameList)
            }
            is TaskBindPhoneVH -> {
                holder.setInfo(mBindPhoneTaskItem)
            }
            is TaskAchievementVH -> {
                holder.setAchData(mDailyList, mAchList, hasDailyClaim, hasAchClaim)
            }
        }
    }

    /**
     * Unknown types fall back to the "more" layout, matching the fallback in getHolder.
     */
    override fun getLayoutId(type: Int): Int {
        return when (type) {
            BANNER -> {
                R.layout.item_task_banner_layout
            }
            GAME_PLAY -> {
                R.layout.item_task_games_list
            }
            BIND_PHONE -> {
                R.layout.item_task_bind_phone
            }
            ACHIEVEMENT -> {
                R.layout.item_task_achievement
            }
            else -> R.layout.item_task_more
        }
    }

    /**
     * A null view is turned into a NullPointerException, since every holder needs a view.
     */
    override fun getHolder(view: View?, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            BANNER -> {
                TaskBannerVH(view ?: throw NullPointerException(), mContext)
            }
            GAME_PLAY -> {
                TaskGameListVH(view ?: throw NullPointerException(), mContext)
            }
            BIND_PHONE -> {
                TaskBindPhoneVH(view ?: throw NullPointerException(), mContext)
            }
            ACHIEVEMENT -> {
                TaskAchievementVH(view ?: throw NullPointerException(), mContext)
            }
            else -> TaskMoreVH(view ?: throw NullPointerException(), mContext)
        }
    }

    /**
     * The count is fixed at five whatever data was set. Empty sections are hidden by their holders
     * collapsing themselves, not by dropping rows.
     */
    override fun getItemCount(): Int {
        return COUNT
    }

    /**
     * For example, position 3 maps to GAME_PLAY (7), which selects item_task_games_list and a
     * TaskGameListVH bound with mGameList. Positions 4 and above map to MORE.
     */
    override fun getItemViewType(position: Int): Int {
        val r: Int
        when (position) {
            0 -> {
                r = BANNER
            }
            1 -> {
                r = BIND_PHONE
            }
            2 -> {
                r = ACHIEVEMENT
            }
            3 -> {
                r = GAME_PLAY
            }
            else -> {
                r = MORE
            }
        }
        return r
    }

    /**
     * COUNT must match the number of positions mapped above. The type values only need to be
     * distinct from one another.
     */
    companion object {
        const val COUNT: Int = 5
        const val BANNER = 3
        const val GAME_PLAY = 7
        const val BIND_PHONE = 8
        const val ACHIEVEMENT = 9
        const val MORE = 10
    }
}
