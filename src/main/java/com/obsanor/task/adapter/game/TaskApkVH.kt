/*
 * Shows one special-APK game task row and resolves that item's action payload for clicks. setInfo
 * stores the item in mInfo and fills the name, description and divider. It then lets TaskUILogic
 * set the progress, button, quota, reward icon and image, and finally calls parseActionData. The
 * parse runs in a coroutine and publishes mSpecialApkData on the main thread only if mInfo still
 * refers to the same item, so a recycled holder does not pick up an earlier row's payload. Every
 * click passes the item and the current mSpecialApkData to TaskListClickLogic after a fast-click
 * check.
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
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.ui.TaskUILogic
import com.obsanor.task.model.SpecialApkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskApkVH(view: View, private val mContext: Context?) : RecyclerView.ViewHolder(view) {
    private var mNameTx: AppCompatTextView? = null
    private var mImageIv: AppCompatImageView? = null
    private var mSubmitTv: AppCompatTextView? = null
    private var mRewardTv: AppCompatTextView? = null
    private var mRewardIv: AppCompatImageView? = null

    private var mLine: View? = null

    private var mFinishedBtnLl: LinearLayout? = null

    private var mContentTx: TextView? = null

    private var mSegmentedBar: SegmentedBar? = null
    /**
     * Holds the item from the latest non-null bind. parseActionData compares against it by
     * identity to discard results for items no longer shown.
     */
    private var mInfo: TaskItem? = null
    /**
     * Holds the parsed action payload of the current item. It is null until the parse finishes,
     * when the action is empty, and right after each rebind.
     */
    private var mSpecialApkData: SpecialApkData? = null

    init {
        mNameTx = itemView.findViewById(R.id.item_task_name_text)
        mImageIv = itemView.findViewById(R.id.item_task_ic)
        mSubmitTv = itemView.findViewById(R.id.item_task_submit_tv)
        mRewardTv = itemView.findViewById(R.id.item_task_reward_tv)
        mRewardIv = itemView.findViewById(R.id.item_task_reward_ic)
        mLine = itemView.findViewById(R.id.line)
        mFinishedBtnLl = itemView.findViewById(R.id.item_task_submit_finished_ll)
        mContentTx = itemView.findViewById(R.id.item_task_content_text)
        mSegmentedBar = itemView.findViewById(R.id.item_task_progress_bar)
    }

    /**
     * Passes mSpecialApkData as last published by parseActionData, so a click before the parse
     * completes sees null.
     */
    private fun onInfoClick(info: TaskItem?) {
        TaskListClickLogic.getInstance().onClickInfoForSpecialApk(mContext, info, mSpecialApkData)
    }

    /**
     * A null or empty action clears mSpecialApkData and returns here without starting a parse.
     */
    private fun parseActionData(info: TaskItem?) {
        val action = info?.action
        // Cleared before the empty check, so a rebind never keeps the previous item's payload,
        // even when the new item has no action.
        mSpecialApkData = null
        if (action.isNullOrEmpty()) {
            return
        }
        // Parse off the main thread, then publish the result on the main thread
        GlobalScope.launch {
            val specialApkData = GsonUtils.parseJsonObject(action, SpecialApkData::class.java)
            withContext(Dispatchers.Main) {
                // Example: the holder is bound to item A, then recycled for item B before A's
                // parse ends. mInfo is now B, so A's result is dropped and B's own parse sets the
                // value.
                if (mInfo === info) {
                    mSpecialApkData = specialApkData
                }
            }
        }
    }

    private fun setUiInfo(b: TaskItem?) {
        if (null == b) {
            return
        }

        try {
            TaskUILogic.setProgressBar(mSegmentedBar, b)
            TaskUILogic.setTaskBtn(b, mContext, mSubmitTv, mFinishedBtnLl)
            TaskUILogic.setQuota(b, mRewardTv)
        } catch (e: NumberFormatException) {
            LogUtil.e(e)
        }

        mSubmitTv?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                onInfoClick(b)
            }
        }

        mFinishedBtnLl?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                onInfoClick(b)
            }
        }

        // Row taps reach onInfoClick only when the submit view or the finished layout exists and
        // is visible.
        itemView.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                if (null != mSubmitTv && mSubmitTv?.visibility == View.VISIBLE) {
                    onInfoClick(b)
                } else if (null != mFinishedBtnLl && mFinishedBtnLl?.visibility == View.VISIBLE) {
                    onInfoClick(b)
                }
            }
        }
    }

    fun setInfo(info: TaskItem?, needDrawLine: Boolean) {
        // A null item returns before mInfo is touched, so a pending parse for the previously bound
        // item can still publish its result.
        if (null == info) {
            return
        }
        mInfo = info

        mNameTx?.text = info.name
        if (info.desc.isNullOrEmpty()) {
            mContentTx?.visibility = View.GONE
        } else {
            mContentTx?.visibility = View.VISIBLE
            mContentTx?.text = info.desc
        }

        // INVISIBLE keeps the divider's space, so the row has the same height whether or not the
        // line is drawn.
        mLine?.visibility = if (needDrawLine) View.VISIBLE else View.INVISIBLE
        // Only NumberFormatException from the UI setup is caught and logged, in setUiInfo. Name,
        // description and line are already set, and the reward icon, image and action parse below
        // still run.
        setUiInfo(info)

        TaskUILogic.setRewardIc(mRewardIv, info)

        TaskUILogic.loadIcon(mContext, info, mImageIv)

        parseActionData(info)
    }
}
