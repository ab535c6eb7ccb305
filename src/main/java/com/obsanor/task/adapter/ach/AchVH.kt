/*
 * Shows one achievement task row. setInfo fills the name, the optional description and the reward
 * icon, then calls setUiInfo. setUiInfo lets TaskAchUILogic set the submit button state and quota,
 * toggles the divider and installs the click handlers. Every click goes through ClickUtil's
 * fast-click check before TaskListClickLogic receives the bound item and the holder's context.
 */
package com.obsanor.task.adapter.ach

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obsanor.base.util.ClickUtil
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.ui.TaskAchUILogic

class AchVH(view: View, val mContext: Context?) : RecyclerView.ViewHolder(view) {
    private val mNameTv: TextView = view.findViewById(R.id.item_task_name_text)
    private val mDesTv: TextView = view.findViewById(R.id.item_task_content_text)

    private val mRewardIc: ImageView = view.findViewById(R.id.item_task_reward_ic)
    private val mRewardTv: TextView = view.findViewById(R.id.item_task_reward_tv)

    private val mSubmitTv: AppCompatTextView = view.findViewById(R.id.item_task_submit_tv)
    private val mFinishLl: LinearLayout = view.findViewById(R.id.item_task_submit_finished_ll)

    private val mLine: View = view.findViewById(R.id.line)

    /**
     * The listeners are replaced on every bind and capture b, so a recycled holder forwards clicks
     * for the item it shows now, not an earlier one.
     */
    private fun setUiInfo(b: TaskItem?, needDrawLine: Boolean) {
        if (null == b) {
            return
        }

        TaskAchUILogic.setAchTaskSubmitBtn(b, mSubmitTv, mFinishLl)
        TaskAchUILogic.setAchTaskQuota(mRewardTv, b)

        // GONE removes the divider's space from the row entirely.
        mLine.visibility = if (needDrawLine) View.VISIBLE else View.GONE

        mSubmitTv.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }

        mFinishLl.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }

        // A tap on the row counts only while the submit button or the finished layout is visible.
        // With both hidden, the row ignores taps.
        itemView.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                if (mSubmitTv.visibility == View.VISIBLE) {
                    TaskListClickLogic.getInstance().onClickInfo(b, mContext) }
                else if (mFinishLl.visibility == View.VISIBLE) {
                    TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                }
            }
        }
    }

    /**
     * A null item leaves the holder unchanged, including the listeners and texts from its previous
     * bind.
     */
    fun setInfo(info: TaskItem?, needDrawLine: Boolean) {
        if (null == info) {
            return
        }

        TaskAchUILogic.setAchTaskName(mNameTv, info)

        // The text is assigned only for a non-empty description. Otherwise the view is hidden and
        // keeps whatever text it had.
        mDesTv.visibility = if (!info.desc.isNullOrEmpty()) {
            mDesTv.text = info.desc
            View.VISIBLE
        } else {
            View.GONE
        }

        TaskAchUILogic.setAchTaskQuotaSrc(mRewardIc, info)

        //set all type btn
        setUiInfo(info, needDrawLine)
    }
}
