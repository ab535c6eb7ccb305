/*
 * A cancelable BaseDialog confirming a successful withdrawal. It uses a fixed layout and has no
 * text setters. The size is square, taken from the common width dimension, and its only control is
 * an OK button that dismisses it.
 */
package com.obsanor.task.withdraw.ui.option.dialog

import android.content.Context
import android.view.View
import android.widget.Button

import com.obsanor.base.widget.BaseDialog
import com.obsanor.task.withdraw.R

class WithdrawSuccessDialog(context: Context) : BaseDialog(context) {

    private var mOkBtn: Button? = null

    /**
     * Same dimension as the width, so height equals width.
     */
    override fun getDialogHeight(): Int {
        return dialog.context.resources.getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    override fun getDialogWidth(): Int {
        return dialog.context.resources.getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    public override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun createContentView(): View {
        val dialog = dialog
        val layoutInflater = dialog.layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_withdraw_success, null)
        mOkBtn = view.findViewById(R.id.okBtn)
        // Dismissing is the button's only effect; nothing is reported back to the caller.
        mOkBtn?.setOnClickListener {
            this@WithdrawSuccessDialog.dialog?.dismiss()
        }
        return view
    }

}
