/*
 * Binds a TaskItem onto a task row's views: the title with a progress fraction, the reward amount
 * text and colour, the reward icon, and the submit button. Each binder first checks ach_stage.
 * When it is null, the binder uses the item's own target and reward_info, or delegates to
 * TaskUILogic. Otherwise it reads the stage's schedule, type and quota. The companion functions
 * hold no state, and null views are skipped through safe calls.
 */
package com.obsanor.task.logic.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ixnobex.library.base.CommonEnv
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.AchTaskStateLogic

class TaskAchUILogic {
    companion object {
         /**
          * Writes "name(x/y)". Without a stage, y is target parsed with toIntOrNull, so a
          * non-numeric target prints as "null". With a stage, y is the stage schedule.
          */
         @SuppressLint("SetTextI18n")
         fun setAchTaskName(textView: TextView?, info: TaskItem?) {
            val name = info?.name
            val acceptCount = info?.rece_count ?: 0
            val target = info?.target?.toIntOrNull()
            val count = info?.act_count ?: 0
            val achStage = info?.ach_stage
            if (achStage == null) {
                textView?.setText("${name}(${count}/${target})")
            } else {
                val quota = achStage.schedule
                // Once rece_count reaches the stage index, the fraction shows as complete. With
                // schedule 10 and index 3, rece_count 3 gives "(10/10)" and rece_count 2 gives
                // "(act_count/10)".
                if (acceptCount >= achStage.index) {
                    textView?.setText("${name}(${quota}/${quota})")
                } else {
                    textView?.setText("${name}(${count}/${quota})")
                }
            }
        }

        /**
         * Without a stage this matches the default branch of TaskUILogic.setQuota: type 4 uses the
         * cash string and colour, and type 2 uses the common string and colour, each only when
         * quota is non-empty. With a stage, the stage type picks the format, resolved through
         * CommonEnv's context rather than the view's.
         */
        fun setAchTaskQuota(textView: TextView?, info: TaskItem?) {
            val achStage = info?.ach_stage
            if (achStage == null) {
                var quota: String? = null
                var quotaId = 0
                var textColor = 0
                if (info?.reward_info?.type == 4 && info?.reward_info?.quota?.isNotEmpty() == true) {
                    quota = info.reward_info?.quota
                    quotaId = R.string.task_center_add_cash_common
                    textColor = R.color.cash_text_color
                } else if (info?.reward_info?.type == 2 && info?.reward_info?.quota?.isNotEmpty() == true) {
                    quota = info.reward_info?.quota
                    quotaId = R.string.task_center_add_common
                    textColor = R.color.color_c1
                }
                // Zero means no reward type matched, so the view keeps whatever text and colour it
                // already had.
                if (quotaId != 0) {
                    textView?.text = textView?.context?.getString(quotaId, quota)
                }
                if (textColor != 0) {
                    textView?.setTextColor(ContextCompat.getColor(textView.context, textColor))
                }
            } else {
                // A stage type other than 2 or 4 leaves the view unchanged.
                when (achStage.type) {
                    2 -> {
                        textView?.text = CommonEnv.getContext().getString(R.string.task_center_add_common, achStage.quota)
                        textView?.setTextColor(ContextCompat.getColor(CommonEnv.getContext(), R.color.color_c1))
                    }

                    4 -> {
                        textView?.text = CommonEnv.getContext().getString(R.string.task_center_add_cash_common, achStage.quota)
                        textView?.setTextColor(ContextCompat.getColor(CommonEnv.getContext(), R.color.cash_text_color))
                    }
                }
            }
        }

        /**
         * With a stage, the icon follows the stage type, and other types keep the current image.
         * Without one, TaskUILogic.setRewardIc also forces the view visible.
         */
        fun setAchTaskQuotaSrc(imageView: ImageView?, info: TaskItem?) {
            val achStage = info?.ach_stage
            if (achStage == null) {
                TaskUILogic.setRewardIc(imageView, info)
            } else {
                when (achStage.type) {
                    2 -> imageView?.setImageResource(R.drawable.ic_token_big)
                    4 -> imageView?.setImageResource(R.drawable.ic_money_big)
                }
            }
        }

        /**
         * Maps the state code from AchTaskStateLogic to one of three button looks. Code 1 hides
         * the button behind the finished layout, 2 shows a claim button, and 3 shows a go button.
         * Any other code leaves both views as they were.
         */
        fun setAchTaskSubmitBtn(info: TaskItem?, submitTx: AppCompatTextView?, finishedLl: LinearLayout?) {
            when (AchTaskStateLogic.getTaskItemState(info)){
                1 -> {
                    TaskUILogic.setFinishedState(submitTx, finishedLl)
                }

                2 -> {
                    submitTx?.setText(R.string.claim)
                    submitTx?.setBackgroundResource(R.drawable.bg_game_play_btn)
                    submitTx?.setTextColor(ContextCompat.getColor(CommonEnv.getContext(), R.color.text_color_white))
                    submitTx?.visibility = View.VISIBLE
                    // The finished layout must be hidden here because a previous bind may have
                    // shown it.
                    finishedLl?.visibility = View.GONE
                }

                3 -> {
                    submitTx?.setText(R.string.go)
                    submitTx?.setBackgroundResource(R.drawable.bg_ach_task_btn)
                    submitTx?.setTextColor(ContextCompat.getColor(CommonEnv.getContext(), R.color.gc_text_color))
                    submitTx?.visibility = View.VISIBLE
                    finishedLl?.visibility = View.GONE
                }
            }
        }
        
    }
}
