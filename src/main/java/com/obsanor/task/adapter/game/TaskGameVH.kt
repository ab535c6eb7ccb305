/*
 * Binds one game task item to a reused RecyclerView row. setInfo is the entry point: it always
 * writes the name, the description and the divider. Only when the item has a target and a reward
 * quota does it pass the item and the icon view to the service from ISPService, run setUiInfo for
 * the progress bar, button and quota, and then set the reward icon. Otherwise it clears those
 * views and listeners. Taps on the submit view, the finished layout or the row all go to
 * TaskListClickLogic.onClickInfo, each gated by ClickUtil.isFastClick.
 */
package com.obsanor.task.adapter.game

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.task.R
import com.obsanor.task.common.appjoint.ISPGameTaskMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.ui.TaskUILogic

/**
 * Views are looked up once per holder, and any of them may be null if the layout lacks the id, so
 * every access uses a safe call.
 */
class TaskGameVH(view: View, private val mContext: Context?) : RecyclerView.ViewHolder(view) {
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
     * Called only from setInfo once its checks pass. A NumberFormatException from one TaskUILogic
     * call skips the calls after it: if setProgressBar throws, setTaskBtn and setQuota do not run.
     * Listener setup below still runs.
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

        // Each lambda captures b, the item of this bind, and every bind that reaches here replaces
        // it, so a recycled row acts on its current item.
        mSubmitTv?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }

        mFinishedBtnLl?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }

        // A row tap acts only when one of the two buttons is visible. When both are hidden, the
        // tap does nothing. return@run ends the block after the first match, so one tap makes at
        // most one onClickInfo call.
        itemView.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                run {
                    if (mSubmitTv != null && mSubmitTv?.visibility == View.VISIBLE) {
                        TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                        return@run
                    }

                    if (mFinishedBtnLl != null && mFinishedBtnLl?.visibility == View.VISIBLE) {
                        TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                        return@run
                    }
                }
            }
        }
    }

    /**
     * A null info returns before any view is touched, so the row keeps the previous item's
     * content.
     */
    fun setInfo(info: TaskItem?, needDrawLine: Boolean) {
        info ?: return
        mInfo = info
        mNameTx?.text = info.name
        // GONE removes the description's space from the layout, while the divider below uses
        // INVISIBLE and keeps its space.
        if (info.desc.isNullOrEmpty()) {
            mContentTx?.visibility = View.GONE
        } else {
            mContentTx?.visibility = View.VISIBLE
            mContentTx?.text = info.desc
        }
        mLine?.visibility = if (needDrawLine) View.VISIBLE else View.INVISIBLE

        // 如果没有target或者没有reward，不设置任务图标、按钮和奖励
        if (info.target.isNullOrEmpty() or (info.reward_info == null) or info.reward_info?.quota.isNullOrEmpty()) {
            // The `or` operators evaluate all three checks. The safe call on quota keeps the third
            // check from throwing when reward_info is null. This exit clears the icon, the buttons,
            // the listeners and the reward left from an earlier item instead of setting them.
            mSubmitTv?.setOnClickListener(null)
            mFinishedBtnLl?.setOnClickListener(null)
            itemView.setOnClickListener(null)
            mSubmitTv?.visibility = View.GONE
            mFinishedBtnLl?.visibility = View.GONE
            mImageIv?.setImageDrawable(null)
            mRewardIv?.setImageDrawable(null)
            mRewardTv?.text = ""
            return
        }

        // Runs before setUiInfo, so the icon view is handed to the service before the button and
        // quota are set.
        ISPService.getService(ISPGameTaskMgr::class.java).addGameTaskItem(mContext, info, mImageIv)
        // A NumberFormatException from the UI setup leaves the button and reward views as they
        // were, but the listeners are still set for this item. The reward icon below is still set.
        setUiInfo(info)

        // Runs after setUiInfo and outside its try block.
        TaskUILogic.setRewardIc(mRewardIv, info)
    }
}
