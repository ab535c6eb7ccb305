/*
 * Shows a small square reward dialog with a money icon, a "+amount" label and an optional title,
 * and closes itself on a timer. show schedules the dismiss runnable, and dismiss cancels that
 * runnable first, so closing early leaves no pending callback.
 */
package com.obsanor.invite.widget

import app.helpers.CommonUtils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog
import com.obsanor.invite.R

class CashDialog(context: Context) : BaseDialog(context, R.style.CustomDialogNoBg) {

    /**
     * Bound in createContentView; because these are lateinit, setNum and setTitle throw if called
     * before that has run.
     */
    private lateinit var mCashImg: ImageView
    private lateinit var mRewardCoinNum: TextView
    private lateinit var mTitleTv: TextView

    override fun createContentView(): View {
        val contentView = mDialog.layoutInflater.inflate(R.layout.dialog_get_cash, null)
        mRewardCoinNum = contentView.findViewById(R.id.dialog_gift_num)
        mTitleTv = contentView.findViewById(R.id.dialog_gift_title)
        mCashImg = contentView.findViewById(R.id.dialog_gift_cash)
        mCashImg.setImageResource(R.drawable.ic_money)

        return contentView
    }

    private val mRunnable = Runnable {

        dismiss()
    }

    override fun getDialogWidth(): Int {
        // Width and height are both 110 dip converted to pixels, so the dialog stays square.
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 110f)
    }

    override fun getDialogHeight(): Int {

        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 110f)
    }

    override fun dismiss() {
        ThreadManager.removeThread(mRunnable)
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }

    }

    fun setNum(num: String?) {
        // A null num produces the text "+null".
        mRewardCoinNum.setText("+" + num)
    }

    fun setTitle(title: String?) {
        // A null or empty title keeps the layout's existing text.
        if (title != null && title.isNotEmpty()) {
            mTitleTv.text = title
        }
    }

    override fun show() {
        setNotFocusable()
        super.show()
        // auto-dismiss after three seconds
        ThreadManager.runUIThreadDelay(mRunnable, 3000)
    }
}
