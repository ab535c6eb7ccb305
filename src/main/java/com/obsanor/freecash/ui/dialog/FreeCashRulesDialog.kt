/*
 * Shows a fixed-size rules dialog whose text comes from InviteConfigLogic.freeCashRules and whose
 * close image dismisses it; both sizes come from dimension resources.
 */
package com.obsanor.freecash.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obsanor.base.util.click
import com.obsanor.base.widget.BaseDialog
import com.obsanor.config.InviteConfigLogic
import com.obsanor.freecash.R

class FreeCashRulesDialog(context: Context) : BaseDialog(context) {

    override fun createContentView(): View {
        val rootView = mDialog.layoutInflater.inflate(R.layout.dialog_free_cash_rules, null)
        val closeView = rootView.findViewById<View>(R.id.close_iv)
        closeView?.click {
            dismiss()
        }
        val contentTv = rootView.findViewById<TextView>(R.id.rules_content_tv)
        // Rules are read once, when the content view is built, so later config changes do not
        // reach a dialog already built.
        contentTv?.text = InviteConfigLogic.freeCashRules
        return rootView
    }

    override fun getDialogHeight(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.free_cash_dialog_rules_height)
    }

    override fun getDialogWidth(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.free_cash_dialog_rules_width)
    }


}
