/*
 * Shows the entered Paytm number for a final confirmation and forwards a confirm tap to a single
 * registered listener. Confirm logs a report event and leaves dismissing the dialog to the
 * listener. Cancel clears the listener and then dismisses the dialog.
 */
package com.obsanor.task.withdraw.ui.paytm

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.obsanor.base.widget.BaseDialog
import com.obsanor.report.task.WithdrawReport
import com.obsanor.task.withdraw.R

class PaytmConfirmDialog(context: Context) : BaseDialog(context) {

    interface OnClickListener {
        fun onConfirm()
    }

    private var mConfirmBtn: Button? = null
    private var mCancelBtn: Button? = null
    private var mNumberTv: TextView? = null

    /**
     * While this is null, a confirm tap only logs the report event.
     */
    private var mListener: OnClickListener? = null

    override fun getDialogWidth(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    override fun getDialogHeight(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    override fun configureWindow() {
        super.configureWindow()
        // A back press can close the dialog without notifying the listener.
        mDialog.setCancelable(true)
    }

    override fun createContentView(): View {
        val content = mDialog.layoutInflater.inflate(R.layout.dialog_paytm_confirm, null)
        mConfirmBtn = content.findViewById(R.id.confirmBtn)
        mCancelBtn = content.findViewById(R.id.cancelBtn)
        mNumberTv = content.findViewById(R.id.number_tv)
        mConfirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WithdrawReport.bindPaytmBtn()
                mListener?.onConfirm()
            }
        })
        mCancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing the listener first means a later confirm tap cannot reach the activity.
                mListener = null
                mDialog?.dismiss()
            }
        })
        return content
    }

    fun setOnClickListener(listener: OnClickListener?) {
        mListener = listener
    }

    fun setNumber(number: String) {
        mNumberTv?.text = number
    }
}
