/*
 * Shows a dialog built from the dialog_need_ad layout whose only button closes it. The overrides
 * hand BaseDialog its content view and sizes of 260 and 229, converted through
 * CommonUtils.dialogDipToPx.
 */
package com.obsanor.scratch.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.helpers.CommonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.scratch.R

class NeedAdDialog(context: Context) : BaseDialog(context) {
    private lateinit var mBtn: TextView
    override fun createContentView(): View {
        val view = mDialog.layoutInflater.inflate(R.layout.dialog_need_ad, null)
        mBtn = view.findViewById(R.id.need_ad_dialog_btn)
        mBtn.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 260f)
    }

    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 229f)
    }

    /**
     * Any exception from the base dismiss is logged instead of being thrown to the caller. The
     * button click also closes the dialog through this method.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}
