/*
 * Shows two task lists, daily and achievement, behind a pair of tab labels that share one
 * AchAdapter. Tapping a tab records the choice, swaps the tab backgrounds and pushes that tab's
 * cached list into the adapter. setAchData replaces both cached lists and toggles the claim dot on
 * each tab. The first call creates the adapter and layout manager and resets the selection to
 * daily. Later calls keep the current tab and only replace its data.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.widget.WrapContentLinearLayoutManager
import com.obsanor.task.R
import com.obsanor.task.adapter.ach.AchAdapter
import com.obsanor.task.common.model.TaskItem

class TaskAchievementVH(view: View, val mContext: Context?) : RecyclerView.ViewHolder(view) {

    private val mDailyTv = view.findViewById<TextView>(R.id.item_task_ach_daily_tv)
    private val mAchTv = view.findViewById<TextView>(R.id.item_task_ach_tv)
    private val mRecycler = view.findViewById<RecyclerView>(R.id.item_task_ach_recycler)
    private val mDailyPointView = view.findViewById<View>(R.id.item_task_ach_daily_point)
    private val mAchPointView = view.findViewById<View>(R.id.item_task_ach_point)

    /**
     * This flag records which tab is shown. setTitle reads it to pick the backgrounds, and
     * setAchData reads it to pick the list.
     */
    private var isSelectDaily = true

    private var mAchAdapter: AchAdapter? = null

    private var mDailyList: List<TaskItem>? = null
    private var mAchList: List<TaskItem>? = null

    private var hasDailyClaim: Boolean = false
    private var hasAchClaim: Boolean = false

    init {
        // Until setAchData has run the adapter is null, so taps only change the selection and the
        // backgrounds.
        mDailyTv.setOnClickListener {
            isSelectDaily = true
            setTitle()
            mAchAdapter?.setDataList(mDailyList)
        }
        mAchTv.setOnClickListener {
            isSelectDaily = false
            setTitle()
            mAchAdapter?.setDataList(mAchList)
        }
    }

    private fun setTitle() {
        if (!isSelectDaily) {
            mDailyTv.setBackgroundResource(R.drawable.bg_ach_normal)
            mAchTv.setBackgroundResource(R.drawable.bg_ach_selected)
        } else {
            mDailyTv.setBackgroundResource(R.drawable.bg_ach_selected)
            mAchTv.setBackgroundResource(R.drawable.bg_ach_normal)
        }
    }

    fun setAchData(dailyList: List<TaskItem>?, achList: List<TaskItem>?, hasDailyClaim: Boolean, hasAchClaim: Boolean) {
        mDailyList = dailyList
        mAchList = achList

        this.hasDailyClaim = hasDailyClaim
        this.hasAchClaim = hasAchClaim

        if (mAchAdapter == null) {
            mAchAdapter = AchAdapter(mContext, dailyList)
            mRecycler.layoutManager = WrapContentLinearLayoutManager(mContext)
            mRecycler.adapter = mAchAdapter
            isSelectDaily = true
            setTitle()
        } else {
            // An update that arrives while the achievement tab is open refreshes that tab rather
            // than jumping back to daily.
            if (isSelectDaily) {
                mAchAdapter?.setDataList(dailyList)
            } else {
                mAchAdapter?.setDataList(achList)
            }
        }

        // The dots follow the passed flags only, whichever tab is selected.
        if (hasDailyClaim) {
            mDailyPointView.visibility = View.VISIBLE
        } else {
            mDailyPointView.visibility = View.GONE
        }

        if (hasAchClaim) {
            mAchPointView.visibility = View.VISIBLE
        } else {
            mAchPointView.visibility = View.GONE
        }

    }

}
