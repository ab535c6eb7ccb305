/*
 * Shared binders for the general task list, also reused by TaskAchUILogic for the finished state
 * and the reward icon. Reward type 4 maps to the cash string, colour and money icon, and type 2
 * maps to the common string, colour and token icon. setTaskBtn checks completion through
 * TaskUtilLogic before building any label. The button's text and visibility are always set after
 * its background and colour.
 */
package com.obsanor.task.logic.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obsanor.base.LoadImageUtil
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.TaskUtilLogic

class TaskUILogic {
    companion object {
        fun loadIcon(context: Context?, info: TaskItem?, imgView: AppCompatImageView?){
            LoadImageUtil.loadRound(context, info?.image, imgView)
        }
        /**
         * Shows the finished layout in place of the submit button. The two views are always
         * toggled together so only one is visible.
         */
        fun setFinishedState(submitTx: AppCompatTextView?, finishedLl: LinearLayout?) {
            submitTx?.visibility = View.GONE
            finishedLl?.visibility = View.VISIBLE
        }
        /**
         * Only styles the button. Callers must set its text and visibility afterwards.
         */
        private fun setLoadingState(submitTx: AppCompatTextView?) {
            submitTx?.setBackgroundResource(R.drawable.bg_game_play_btn)
            submitTx?.setTextColor(ContextCompat.getColor(submitTx.context, R.color.color_common_text))
        }
        /**
         * For the scratch-card and daily-play acts, progress counts act_count; every other act
         * counts rece_count. The last argument is true when target is at most 6, so target 5 gives
         * true and target 10 gives false.
         */
        fun setProgressBar(mProgressBar: SegmentedBar?, info: TaskItem){
            val progressCount = if (info.act == "gc_scratch_card" || info.act == "gc_daily_play_game"){
                info.act_count
            } else {
                info.rece_count
            }
            // target must parse as an Int, since toInt throws otherwise.
            val taskProgressCount = info.target.toInt()
            mProgressBar?.updateUI(taskProgressCount, progressCount, taskProgressCount <= 6)
        }

        private fun setTextViewText(textView: TextView?, @StringRes strId: Int, text: String?) {
            textView?.text = textView?.context?.getString(strId, text)
        }

        private fun setTextViewColor(textView: TextView?, @ColorRes colorRes: Int) {
            textView?.setTextColor(ContextCompat.getColor(textView.context, colorRes))
        }

        /**
         * Picks a format string and colour from the act and reward type, then applies each only if
         * one was chosen.
         */
        fun setQuota(item: TaskItem?, textView: TextView?) {
            var quota: String? = null
            var quotaId = 0
            var textColor = 0
            when (item?.act) {
                // These tasks show the quota from ext_map instead of reward_info
                "gc_random_treasure_box",
                "gc_slot" -> {
                    // Unlike the default branch, show_quota is not checked for emptiness, so the
                    // string and colour are applied even when it is missing.
                    if (item.reward_info?.type == 4) {
                        quota = item.ext_map?.show_quota
                        quotaId = R.string.task_center_add_cash_common
                        textColor = R.color.cash_text_color
                    } else if (item.reward_info?.type == 2) {
                        quota = item.ext_map?.show_quota
                        quotaId = R.string.task_center_add_common
                        textColor = R.color.color_c1
                    }
                }

                else -> {
                    if (item?.reward_info?.type == 4 && item.reward_info?.quota?.isNotEmpty() == true) {
                        quota = item.reward_info?.quota
                        quotaId = R.string.task_center_add_cash_common
                        textColor = R.color.cash_text_color
                    } else if (item?.reward_info?.type == 2 && item.reward_info?.quota?.isNotEmpty() == true) {
                        quota = item.reward_info?.quota
                        quotaId = R.string.task_center_add_common
                        textColor = R.color.color_c1
                    }
                }
            }

            // Zero marks "no match", leaving the view's existing text and colour in place.
            if (quotaId != 0) {
                setTextViewText(textView, quotaId, quota)
            }

            if (textColor != 0) {
                setTextViewColor(textView, textColor)
            }
        }

         /**
          * The icon is made visible even when the type is neither 4 nor 2, in which case the
          * previous drawable stays.
          */
         fun setRewardIc(mRewardIv: ImageView?, info: TaskItem?) {
            mRewardIv?.visibility = View.VISIBLE
            if (info?.reward_info?.type == 4){
                mRewardIv?.setImageResource(R.drawable.ic_money_big)
            } else if (info?.reward_info?.type == 2){
                mRewardIv?.setImageResource(R.drawable.ic_token_big)
            }
        }

         /**
          * A null item returns without touching any view. A finished item shows the finished
          * layout and stops. Otherwise four acts get a fixed label, and the rest get the submit
          * text followed by a progress string.
          */
         fun setTaskBtn(info: TaskItem?, context: Context?, submitTx: AppCompatTextView?, finishedLl: LinearLayout?) {
            if (info == null) return
            if (TaskUtilLogic.checkTaskItemFinish(info)) {
                setFinishedState(submitTx, finishedLl)
                return
            }

            val curCount = info.rece_count
            // Like setProgressBar, this needs a numeric target. For example, rece_count 2 and
            // target 5 format task_progress with "2" and "5".
            val target = info.target.toInt()
            val progress = context?.getString(R.string.task_progress, curCount.toString(), target.toString())
            val submitBtnText = when(info.act){
                "gc_special_browser_game" -> context?.getString(R.string.go)
                "gc_daily_watch_video" -> context?.getString(R.string.watch)
                "gc_new_phone" -> context?.getString(R.string.bind_now)
                "gc_daily_play_game" -> context?.getString(R.string.go)
                else -> {
                    context?.getString(R.string.task_center_item_submit_text) + progress
                }
            }

            // Styling runs before the text and visibility are set, so the button is fully reset
            // before it appears. The finished layout is hidden in case an earlier bind showed it.
            setLoadingState(submitTx)
            submitTx?.text = submitBtnText
            submitTx?.visibility = View.VISIBLE
            finishedLl?.visibility = View.GONE
        }
    }
}
