/*
 * Builds the status text of the free-cash page for each activity state. Three of the four handlers
 * compose a Spans string that mixes text, amounts formatted by moneyFormat2Dou and an inline money
 * icon scaled to a 14dp height. The undone state uses a fixed string resource instead. The three
 * span handlers do nothing when the view, diff or max is null or empty. Any exception while
 * building is printed and leaves the text unchanged.
 */
package com.obsanor.freecash.logic

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.spanbuilder.Spans
import com.obsanor.freecash.R

/**
 * @Description: 免费领现金页面各种文本的处理
 */
object FreeCashContentUILogic {

    /**
     * 对即将解锁的奖励文本进行处理
     */
    fun handleActiveText(textView: TextView?, diff: String?, max: String?) {
        if (textView == null || diff.isNullOrEmpty() || max.isNullOrEmpty()) return
        // Icon height in pixels, taken from the dp_14 dimension and truncated to an int.
        val imageHeight = CommonEnv.getContext().resources.getDimension(R.dimen.dp_14).toInt()
        val imageDrawable = ContextCompat.getDrawable(textView.context, R.drawable.ic_money)
        if (imageDrawable != null) {
            try {
                // The width keeps the drawable's aspect ratio: an intrinsic size of 40x20 with a
                // height of 28 gives a width of 56. This is integer math, so a zero intrinsic
                // height throws and is caught below.
                imageDrawable.setBounds(0, 0, imageDrawable.intrinsicWidth * imageHeight / imageDrawable.intrinsicHeight, imageHeight);

                // Builds two lines: the diff amount earned by inviting friends, then the max
                // withdrawable amount, each followed by the icon.
                textView.text = Spans.builder()
                    .text("invite friends to earn").text(" ${AndroidUtil.moneyFormat2Dou(diff)} ").text("*").image(imageDrawable, 2)
                    .text("\nWithdraw").text(" ${AndroidUtil.moneyFormat2Dou(max)} ").text("*").image(imageDrawable, 2)
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 对待提现金额的文本进行处理
     */
    fun handleWaitWithdrawalText(textView: TextView?, diff: String?, max: String?) {
        if (textView == null || diff.isNullOrEmpty() || max.isNullOrEmpty()) return
        val imageHeight = CommonEnv.getContext().resources.getDimension(R.dimen.dp_14).toInt()
        val imageDrawable = ContextCompat.getDrawable(textView.context, R.drawable.ic_money)
        if (imageDrawable != null) {
            try {
                imageDrawable.setBounds(0, 0, imageDrawable.intrinsicWidth * imageHeight / imageDrawable.intrinsicHeight, imageHeight);
                // Shows the max amount with the icon before the closing word.
                textView.text = Spans.builder()
                    .text("Complete the activity and withdraw").text(" ${AndroidUtil.moneyFormat2Dou(max)} ").text("*").image(imageDrawable, 2)
                    .text(" immediately")
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 对未完活动状态的文本进行处理
     */
    fun handleUndoneText(textView: TextView?, diff: String?, max: String?) {
        // Needs only the view, because the text comes from a string resource.
        if (textView == null) return
        textView.setText(R.string.free_cash_activity_undone_tip)
    }

    /**
     * 对已提现状态的文本进行处理
     */
    fun handleCompleteWithdrawalText(textView: TextView?, diff: String?, max: String?) {
        if (textView == null || diff.isNullOrEmpty() || max.isNullOrEmpty()) return
        val imageHeight = CommonEnv.getContext().resources.getDimension(R.dimen.dp_14).toInt()
        val imageDrawable = ContextCompat.getDrawable(textView.context, R.drawable.ic_money)
        if (imageDrawable != null) {
            try {
                imageDrawable.setBounds(0, 0, imageDrawable.intrinsicWidth * imageHeight / imageDrawable.intrinsicHeight, imageHeight);
                // Uses the same icon sizing as the other handlers, and the sentence presents max
                // as the amount already withdrawn.
                textView.text = Spans.builder()
                    .text("You have withdraw").text(" ${AndroidUtil.moneyFormat2Dou(max)} ").text("*").image(imageDrawable, 2)
                    .text(" and look forward to the next time")
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
