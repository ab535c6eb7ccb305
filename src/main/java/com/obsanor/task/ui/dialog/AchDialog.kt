/*
 * Shows a fixed-size achievement reward popup. createContentView inflates the layout and binds its
 * views, and then setNum and setTitle fill in the amount, icon and title. The single button only
 * closes the dialog, and dismiss logs and swallows any exception raised while closing.
 */
package com.obsanor.task.ui.dialog

import app.helpers.CommonUtils
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.task.R

class AchDialog(context: Context) : BaseDialog(context) {
    lateinit var mRewardNum: TextView
    lateinit var mTitleTv: TextView
    lateinit var mRewardImg: ImageView
    lateinit var mBtn: TextView

    /**
     * The view fields are lateinit and are set only here, so setNum and setTitle work only after
     * the content view has been created.
     */
    override fun createContentView(): View {
        val inflate = mDialog.layoutInflater.inflate(R.layout.dialog_ach, null)
        mRewardNum = inflate.findViewById(R.id.dialog_ach_reward_text)
        mTitleTv = inflate.findViewById(R.id.dialog_ach_text)
        mRewardImg = inflate.findViewById(R.id.dialog_ach_reward_ic)
        mBtn = inflate.findViewById(R.id.dialog_ach_reward_btn)

        mBtn.setOnClickListener {
            dismiss()
        }
        return inflate
    }

    /**
     * The width is 260 dip converted to pixels for this dialog; the height below uses 292 dip the
     * same way.
     */
    override fun getDialogWidth(): Int = CommonUtils.dialogDipToPx(mDialog, "mDialog", 260f)

    override fun getDialogHeight(): Int = CommonUtils.dialogDipToPx(mDialog, "mDialog", 292f)

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    // type 2 is a coin reward, type 4 a cash reward
    fun setNum(num: String?, type: Int?) {
        mRewardNum.text = "+$num"
        // Any other type, including null, keeps the layout's default icon and text color and
        // changes only the number.
        when (type) {
            2 -> {
                mRewardImg.setImageResource(R.drawable.ic_token_big)
                mRewardNum.setTextColor(ContextCompat.getColor(mContext, R.color.coin_color))
            }
            4 -> {
                mRewardImg.setImageResource(R.drawable.ic_money_big)
                mRewardNum.setTextColor(ContextCompat.getColor(mContext, R.color.cash_color))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTitle(title: String?) {
        // A null or empty title returns early and keeps whatever text the layout already shows.
        if (title.isNullOrEmpty()) {
            return
        }
        mTitleTv.text = "$title"
    }
}
