/*
 * Presents a full-screen cash reward popup that offers an extra reward for watching an ad.
 * createContentView binds the close button, the amount, the title and the watch-more row. Clicking
 * the row closes the dialog without running its dismiss listener, starts the extra-reward flow and
 * records two report events. setNum formats the amount through a string resource, and no coin
 * animation view is supplied.
 */
package com.obsanor.task.ui.dialog.cash

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGAImageView
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.R
import com.obsanor.task.logic.task.AdRewardMoreLogic
import com.obsanor.task.widget.RewardDialogFactory

class AdCashDialog(context: Context) : RewardDialogFactory.RewardDialog(context) {

    lateinit var mCloseBtn: ImageView
    lateinit var mRewardCoinNum: TextView
    lateinit var mCheckInLl: LinearLayout
    lateinit var mTitleTv: TextView

    override fun createContentView(): View {
        val inflate = mDialog.layoutInflater.inflate(R.layout.dialog_cash_with_ad, null)
        mCloseBtn = inflate.findViewById(R.id.dialog_cash_ad_close)
        mRewardCoinNum = inflate.findViewById(R.id.dialog_cash_ad_num)
        mCheckInLl = inflate.findViewById(R.id.dialog_cash_ad_reward_more_ll)
        mTitleTv = inflate.findViewById(R.id.dialog_cash_ad_title)

        mCloseBtn.setOnClickListener { dismiss() }
        mCheckInLl.setOnClickListener {
            // The listener is cleared before dismiss, so no registered dismiss handler runs on
            // this path. Closing through the close button still triggers it.
            setOnDismissListener(null)
            dismiss()
            AdRewardMoreLogic.getInstance().toGetRewardMore()
            EarnMoneyReport.earnDialogWatchClick()
            TaskGatherReport.gcTaskClickRewardWatchAd()
        }

        return inflate
    }

    override fun getDialogHeight(): Int = DisplayUtil.getScreenHeight(mContext)

    override fun getDialogWidth(): Int = DisplayUtil.getScreenWidth(mContext)

    override fun getCoinView(): SVGAImageView? = null

    override fun setNum(num: String?) {
        // The amount is passed as the format argument of the string resource, so a num of "0.5" is
        // inserted wherever the resource's placeholder sits.
        mRewardCoinNum.text = mContext.resources.getString(R.string.task_center_add_cash_common, num)
    }

    override fun setTitle(title: String?) {
        // A null or empty title leaves the current text in place.
        title?.let {
            if (it.isNotEmpty()) {
                mTitleTv.text = it
            }
        }
    }
}
