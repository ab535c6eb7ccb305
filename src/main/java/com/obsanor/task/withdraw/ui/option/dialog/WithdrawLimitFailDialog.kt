/*
 * A cancelable BaseDialog shown when a withdrawal hits a limit. Its message comes from
 * WithdrawConfig.limitedDialogText and is set when the view is inflated. It has no setters, and
 * its single OK button closes it. Unlike the square dialogs, its size is fixed in dp.
 */
package com.obsanor.task.withdraw.ui.option.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.config.WithdrawConfig
import com.obsanor.task.withdraw.R

class WithdrawLimitFailDialog(context: Context) : BaseDialog(context) {

    private var mOkBtn: Button? = null
    private var mContentTv: TextView? = null

    /**
     * 296 dp tall and, below, 258 dp wide, each converted to pixels for the screen density.
     */
    override fun getDialogHeight(): Int {
        return AndroidUtil.dpToPx(296f, dialog.context)
    }

    override fun getDialogWidth(): Int {
        return AndroidUtil.dpToPx(258f, dialog.context)
    }

    public override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun createContentView(): View {
        val dialog = dialog
        val layoutInflater = dialog.layoutInflater
        val view = layoutInflater.inflate(R.layout.dialog_withdraw_limited, null)
        mOkBtn = view.findViewById(R.id.okBtn)
        mContentTv = view.findViewById(R.id.dialog_content_tv)
        // The config value is read only here, when the view is built, so later changes do not
        // reach a dialog that is already built.
        mContentTv?.setText(
            WithdrawConfig.limitedDialogText
        )

        mOkBtn?.setOnClickListener {
            this@WithdrawLimitFailDialog.dialog?.dismiss()
        }
        return view
    }

}
