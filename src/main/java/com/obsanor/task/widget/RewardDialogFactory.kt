/*
 * Builds coin-reward dialogs and picks which kind to show. create maps a type string to a concrete
 * dialog, and gives the ad variant only when AdRewardMoreLogic reports a task item; otherwise it
 * falls back to the matching no-ad variant. Each RewardDialog subclass inflates its own layout in
 * createContentView, and callers then fill in the title and coin number. The dismiss listener set
 * in RewardDialog shows a dismiss ad keyed by the act code, which must be set before the dialog
 * closes. The ad variant's reward-more row clears that listener first, so the reward-more flow
 * starts without a dismiss ad.
 */
package com.obsanor.task.widget

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGAImageView
import com.obsanor.base.widget.BaseDialog
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.R
import com.obsanor.task.logic.ShowDismissAdLogic
import com.obsanor.task.logic.task.AdRewardMoreLogic
import com.obsanor.task.ui.dialog.cash.AdCashDialog
import com.obsanor.task.ui.dialog.cash.NoAdCashDialog

class RewardDialogFactory {

    companion object {
        const val TYPE_AD = "type_ad"
        const val TYPE_NO_AD = "type_no_ad"
        const val TYPE_CASH_AD = "type_cash_ad"
        const val TYPE_CASH_NO_AD = "type_cash_no_ad"

        /**
         * Returns null for a null context, a null or empty type, or any string not matched below.
         * For example, TYPE_CASH_AD with no task item gives a NoAdCashDialog.
         */
        fun create(context: Context?, type: String?): RewardDialog? {
            var dialog: RewardDialog? = null
            if (context == null || type.isNullOrEmpty()) return dialog
            when (type) {
                TYPE_NO_AD -> dialog = NoAdRewardDialog(context)
                // The ad layout offers an extra reward, so it is chosen only when a task item
                // exists to back it.
                TYPE_AD -> dialog = if (AdRewardMoreLogic.getInstance().hasTaskItem()) {
                    AdRewardDialog(context)
                } else {
                    NoAdRewardDialog(context)
                }
                TYPE_CASH_NO_AD -> dialog = NoAdCashDialog(context)
                TYPE_CASH_AD -> dialog = if (AdRewardMoreLogic.getInstance().hasTaskItem()) {
                    AdCashDialog(context)
                } else {
                    NoAdCashDialog(context)
                }
            }
            return dialog
        }
    }

    abstract class RewardDialog(context: Context) : BaseDialog(context) {

        /**
         * Passed to showDismissAd when the dialog is dismissed. It stays null unless setActCode is
         * called before then.
         */
        private var mActCode: String? = null

        init {
            // When the dialog closes, stop the coin animation and show the dismiss ad
            super.setOnDismissListener(DialogInterface.OnDismissListener {
                stop()
                ShowDismissAdLogic.showDismissAd(context, mActCode)
            })
        }

        override fun dismiss() {
            super.dismiss()
            stop()
        }

        fun setActCode(act: String?) {
            mActCode = act
        }

        abstract fun getCoinView(): SVGAImageView?

        override fun show() {
            super.show()
            getCoinView()
            EarnMoneyReport.earnDialogShow()
            playVideo()
        }

        abstract fun setNum(num: String?)

        abstract fun setTitle(title: String?)

        private fun playVideo() {
        }

        private fun stop() {
        }
    }

    class NoAdRewardDialog(context: Context) : RewardDialog(context) {
        /**
         * These views are lateinit and bound only in createContentView. setNum and setTitle
         * therefore need the content view to have been created first.
         */
        private lateinit var mCloseBtn: ImageView
        private lateinit var mRewardCoinNum: TextView
        private lateinit var mTitleTv: TextView
        private lateinit var mCoinView: SVGAImageView
        override fun createContentView(): View {
            val layout = mDialog.layoutInflater.inflate(R.layout.dialog_check_in_with_no_ad, null)
            mCloseBtn = layout.findViewById(R.id.dialog_check_in_close)
            mRewardCoinNum = layout.findViewById(R.id.dialog_check_in_num)
            mTitleTv = layout.findViewById(R.id.dialog_check_in_title)
            mCoinView = layout.findViewById(R.id.dialog_check_in_coin)
            mCloseBtn.setOnClickListener { dismiss() }
            return layout
        }

        override fun dismiss() {
            super.dismiss()
            // The context is cleared after the base dismiss runs. On this variant, setNum
            // dereferences mContext with !!, so it must be called before dismiss.
            mContext = null
        }

        override fun getCoinView(): SVGAImageView? {
            return mCoinView
        }

        override fun setNum(num: String?) {
            // Puts num into the task_center_add_coins string resource. A null num is passed to the
            // formatter as it is.
            mRewardCoinNum.text = mContext!!.resources.getString(R.string.task_center_add_coins, num)
        }

        override fun setTitle(title: String?) {
            // A null or empty title leaves the layout's default title text in place.
            if (!title.isNullOrEmpty()) {
                mTitleTv.text = title
            }
        }

        /**
         * The width and height both span the full screen, as they do in AdRewardDialog.
         */
        override fun getDialogWidth(): Int {
            return DisplayUtil.getScreenWidth(mContext)
        }

        override fun getDialogHeight(): Int {
            return DisplayUtil.getScreenHeight(mContext)
        }

    }

    class AdRewardDialog(context: Context) : RewardDialog(context) {
        private lateinit var mCloseBtn: ImageView
        private lateinit var mRewardCoinNum: TextView
        private lateinit var mCheckInLl: LinearLayout
        private lateinit var mTitleTv: TextView
        private lateinit var mCoinView: SVGAImageView

        override fun createContentView(): View {
            val layout = mDialog.layoutInflater.inflate(R.layout.dialog_check_in_with_ad, null)
            mCloseBtn = layout.findViewById(R.id.dialog_check_in_close)
            mRewardCoinNum = layout.findViewById(R.id.dialog_check_in_num)
            mCheckInLl = layout.findViewById(R.id.dialog_reward_more_ll)
            mTitleTv = layout.findViewById(R.id.dialog_check_in_title)
            mCoinView = layout.findViewById(R.id.dialog_check_in_coin)
            mCloseBtn.setOnClickListener { dismiss() }
            // The dialog is dismissed before the reward-more flow starts, and the two click
            // reports are sent after that flow has been triggered.
            mCheckInLl.setOnClickListener {
                // Drop the dismiss listener so no dismiss ad is shown before the reward ad
                setOnDismissListener(null)
                dismiss()
                AdRewardMoreLogic.getInstance().toGetRewardMore()
                EarnMoneyReport.earnDialogWatchClick()
                TaskGatherReport.gcTaskClickRewardWatchAd()
            }
            return layout
        }

        override fun getCoinView(): SVGAImageView? {
            return mCoinView
        }

        override fun setNum(num: String?) {
            // Uses the same lateinit view and non-null context rules as NoAdRewardDialog.setNum,
            // except that this variant never clears mContext.
            mRewardCoinNum.text = mContext!!.resources.getString(R.string.task_center_add_coins, num)
        }

        override fun getDialogWidth(): Int {
            return DisplayUtil.getScreenWidth(mContext)
        }

        override fun getDialogHeight(): Int {
            return DisplayUtil.getScreenHeight(mContext)
        }

        override fun setTitle(title: String?) {
            if (!title.isNullOrEmpty()) {
                mTitleTv.text = title
            }
        }
    }
}
