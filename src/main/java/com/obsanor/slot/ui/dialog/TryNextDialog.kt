/*
 * Shows a fixed 260 by 260 dp dialog, converted to pixels through CommonUtils, whose single button
 * dismisses it.
 */
package com.obsanor.slot.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import app.helpers.CommonUtils

import com.obsanor.base.widget.BaseDialog
import com.obsanor.slot.R

class TryNextDialog(context: Context) : BaseDialog(context) {

    /**
     * Assigned in createContentView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOkBtn: TextView

    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(dialog, "mDialog", 260F)
    }

    override fun createContentView(): View {
        val view = dialog.layoutInflater.inflate(R.layout.dialog_try_next, null)
        mOkBtn = view.findViewById(R.id.common_dialog_btn_sure)
        mOkBtn.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(dialog, "mDialog", 260F)
    }
}
