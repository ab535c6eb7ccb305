/*
 * Process-wide singleton that shows the reward dialog and holds three optional listeners for its
 * dismiss, do-another and close events. getInstance returns the single instance, which the nested
 * Holder's companion creates when it is first accessed. The listeners are plain fields, so each
 * setter replaces the previous one and any code reading them through the getters sees the latest
 * value.
 */
package com.obsanor.task.logic

import android.content.Context
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.reward.ui.RewardDialog

class RewardDialogLogic {
    companion object {
        class Holder {
            companion object {
                val mInstance: RewardDialogLogic = RewardDialogLogic()
            }
        }
        fun getInstance(): RewardDialogLogic {
            return Holder.mInstance;
        }
    }

    //展示奖励弹窗
    fun showRewardDialog(context: Context, type: String, quota: String, hasAd: Boolean, act: String?) {
        // Each call creates a new RewardDialog, shows it, then sends a show report.
        RewardDialog(context).showDialog(type, quota, hasAd, act)
        EarnMoneyReport.earnDialogShow()
    }

    //奖励弹窗消失回调监听
    private var mDismissListener: RewardDialogDismissListener? = null
    fun getRewardDialogDismissListener(): RewardDialogDismissListener? {
        return mDismissListener
    }
    fun setRewardDialogDismissListener(rewardDialogDismissListener: RewardDialogDismissListener?) {
        mDismissListener = rewardDialogDismissListener
    }
    interface RewardDialogDismissListener{
        fun onDismiss()
    }

    //奖励弹窗-再做一个
    private var mMoreListener: RewardDialogMoreListener? = null
    fun getRewardMoreListener(): RewardDialogMoreListener? {
        return mMoreListener
    }
    fun setRewardDialogMoreListener(rewardDialogMoreListener: RewardDialogMoreListener?) {
        mMoreListener = rewardDialogMoreListener
    }
    interface RewardDialogMoreListener {
        fun onRewardMore()
    }

    //奖励弹窗关闭
    private var mDialogCloseListener: RewardDialogCloseListener? = null
    fun getRewardDialogCloseListener(): RewardDialogCloseListener? {
        return mDialogCloseListener
    }
    /**
     * Unlike the other setters, this one takes a non-null listener, so the close listener cannot
     * be cleared through it.
     */
    fun setRewardDialogCloseListener(rewardDialogCloseListener: RewardDialogCloseListener) {
        mDialogCloseListener = rewardDialogCloseListener
    }
    interface RewardDialogCloseListener {
        fun onDialogClose()
    }
}
