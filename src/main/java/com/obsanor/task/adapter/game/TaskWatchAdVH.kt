/*
 * Binds one watch-ad task item to a reused RecyclerView row. setInfo fills the name, description
 * and divider. When the item has a target and a reward quota, it runs setUiInfo, which sets up the
 * progress bar, button and quota, wires the clicks and calls WatchAdTaskLogic.loadAd. It then sets
 * the reward icon and loads the task icon through TaskUILogic. Unlike the game row, the finished
 * layout gets no listener here, and a row tap checks only the submit view.
 */
package com.obsanor.task.adapter.game

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.task.WatchAdTaskLogic
import com.obsanor.task.logic.ui.TaskUILogic

/**
 * Any view may be null when the layout lacks its id, and mContext may be null; each is passed on
 * as is.
 */
class TaskWatchAdVH(view: View, private val mContext: Context?) : RecyclerView.ViewHolder(view) {
    private var mNameTx: AppCompatTextView? = itemView.findViewById(R.id.item_task_name_text)
    private var mImageIv: AppCompatImageView? = itemView.findViewById(R.id.item_task_ic)
    private var mSubmitTv: AppCompatTextView? = itemView.findViewById(R.id.item_task_submit_tv)
    private var mRewardTv: AppCompatTextView? = itemView.findViewById(R.id.item_task_reward_tv)
    private var mRewardIv: AppCompatImageView? = itemView.findViewById(R.id.item_task_reward_ic)
    private var mLine: View? = itemView.findViewById(R.id.line)
    private var mFinishedBtnLl: LinearLayout? = itemView.findViewById(R.id.item_task_submit_finished_ll)
    private var mContentTx: TextView? = itemView.findViewById(R.id.item_task_content_text)
    private var mSegmentedBar: SegmentedBar? = itemView.findViewById(R.id.item_task_progress_bar)

    private var mInfo: TaskItem? = null


    /**
     * Called only from setInfo. A NumberFormatException skips the remaining TaskUILogic calls in
     * the try block, but the listeners and loadAd below still run.
     */
    private fun setUiInfo(b: TaskItem?) {
        b ?: return
        //设置进度条
        try {
            TaskUILogic.setProgressBar(mSegmentedBar, b)
            TaskUILogic.setTaskBtn(b, mContext, mSubmitTv, mFinishedBtnLl)
            TaskUILogic.setQuota(b, mRewardTv)
        } catch (e: NumberFormatException) {
            //不做处理
        }

        mSubmitTv?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }

        // A row tap forwards only while the submit view is visible. If it is hidden, the tap does
        // nothing, whatever state the finished layout is in.
        itemView.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                run {
                    if (mSubmitTv != null && mSubmitTv?.visibility == View.VISIBLE) {
                        TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                        return@run
                    }
                }
            }
        }

        // Runs on every bind that passes the target and reward checks.
        WatchAdTaskLogic.loadAd()
    }

    /**
     * A null info returns at once and leaves the previous item's content in place.
     */
    fun setInfo(info: TaskItem?, needDrawLine: Boolean) {
        info ?: return
        mInfo = info
        mNameTx?.text = info.name
        if (info.desc.isNullOrEmpty()) {
            mContentTx?.visibility = View.GONE
        } else {
            mContentTx?.visibility = View.VISIBLE
            mContentTx?.text = info.desc
        }
        mLine?.visibility = if (needDrawLine) View.VISIBLE else View.INVISIBLE

        // 如果没有target或者没有reward，不设置任务按钮、奖励和图标
        if (info.target.isNullOrEmpty() or (info.reward_info == null) or info.reward_info?.quota.isNullOrEmpty()) {
            // This exit drops the previous click handlers but leaves the button state, the reward,
            // the icon and the ad load untouched for this item.
            mSubmitTv?.setOnClickListener(null)
            itemView.setOnClickListener(null)
            return
        }

        // The reward icon and the task icon below are set even when the UI setup meets a
        // NumberFormatException, which setUiInfo catches.
        setUiInfo(info)

        TaskUILogic.setRewardIc(mRewardIv, info)
        // The icon is loaded last, after the reward icon, through TaskUILogic rather than through
        // a service as in the game row.
        TaskUILogic.loadIcon(mContext, info, mImageIv)
    }
}
