/*
 * Shows a small square reward dialog with a '+' prefixed amount and an optional title. It closes
 * itself three seconds after show unless it is dismissed earlier.
 */
package com.obsanor.task.widget

import app.helpers.CommonUtils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog
import com.obsanor.task.R

class CoinDialog(context: Context) : BaseDialog(context, R.style.CustomDialogNoBg) {

    private lateinit var mRewardCoinNum: TextView
    private lateinit var mTitleTv: TextView
    private lateinit var mCoinImg: ImageView

    private val mRunnable = object : Runnable{
        override fun run() {
            dismiss()
        }
    }


    override fun createContentView(): View {
        // setNum and setTitle write to the views bound here, so they must be called only after
        // this has run.
        val views = mDialog.layoutInflater.inflate(R.layout.dialog_get_gift, null)
        mRewardCoinNum = views.findViewById(R.id.dialog_gift_num)
        mTitleTv = views.findViewById(R.id.dialog_gift_title)
        mCoinImg = views.findViewById(R.id.dialog_gift_coin)
        mCoinImg.setImageResource(R.drawable.ic_token)
        return views
    }

    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 110f)
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 110f)
    }

    override fun dismiss() {
        // Removing the pending auto-close runnable first means a manual dismiss leaves no delayed
        // call behind. Any exception from the base dismiss is logged rather than thrown.
        ThreadManager.removeThread(mRunnable)
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun setNum(num: String?){
        mRewardCoinNum.text = "+$num"
    }

    fun setTitle(title: String?){
        // A null or empty title keeps whatever text the layout already holds.
        if(!title.isNullOrEmpty()){
            mTitleTv.text = title
        }
    }

    override fun show() {
        setNotFocusable()
        super.show()
        ThreadManager.runUIThreadDelay(mRunnable, 3000)
    }
}
