/*
 * Presents a full-screen cash reward popup with no ad option. It shows only a close button, the
 * formatted amount and an optional title, and it supplies no coin animation view.
 */
package com.obsanor.task.ui.dialog.cash

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGAImageView
import com.obsanor.task.R
import com.obsanor.task.widget.RewardDialogFactory

class NoAdCashDialog(context: Context) : RewardDialogFactory.RewardDialog(context) {

    lateinit var mCloseBtn: ImageView
    lateinit var mRewardCoinNum: TextView
    lateinit var mTitleTv: TextView

    override fun createContentView(): View {
        val inflate = mDialog.layoutInflater.inflate(R.layout.dialog_cash_with_no_ad, null)
        mCloseBtn = inflate.findViewById(R.id.dialog_cash_no_ad_close)
        mRewardCoinNum = inflate.findViewById(R.id.dialog_cash_no_ad_num)
        mTitleTv = inflate.findViewById(R.id.dialog_cash_no_ad_title)
        mCloseBtn.setOnClickListener { dismiss() }
        return inflate
    }

    override fun getDialogHeight(): Int = DisplayUtil.getScreenHeight(mContext)

    override fun getDialogWidth(): Int = DisplayUtil.getScreenWidth(mContext)

    override fun dismiss() {
        // mContext is cleared only after the parent has finished dismissing. setNum reads
        // resources through mContext, so it must run before dismiss.
        super.dismiss()
        mContext = null
    }

    override fun getCoinView(): SVGAImageView? = null

    override fun setNum(num: String?) {
        // The amount fills the placeholder of the shared cash string resource, as it does in the
        // ad variant.
        mRewardCoinNum.text = mContext.resources.getString(R.string.task_center_add_cash_common, num)
    }

    override fun setTitle(title: String?) {
        // A null or empty title keeps the layout's existing text.
        title?.let {
            if (it.isNotEmpty()) {
                mTitleTv.text = it
            }
        }
    }
}
