/*
 * A cancelable BaseDialog telling the user that a PAN card is under review. It has a settable
 * title and an OK button that dismisses it. The title setters do nothing until createContentView
 * has found the title view.
 */
package com.obsanor.task.withdraw.ui.option.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.task.withdraw.R

class WithdrawPanCardReviewDialog (context: Context) : BaseDialog(context) {

    private var mTitleView: TextView? = null
    private var mOkBtn: Button? = null

    /**
     * The height is fixed at 229 dp, while the width comes from the common dimension, so this
     * dialog is not square like its siblings.
     */
    override fun getDialogHeight(): Int {
        return  DisplayUtil.dip2px(context,229f)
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
        val view = layoutInflater.inflate(R.layout.dialog_withdraw_pan_card_review, null)
        mTitleView = view.findViewById(R.id.title_tv)
        mOkBtn = view.findViewById(R.id.okBtn)
        mOkBtn?.setOnClickListener {
            this@WithdrawPanCardReviewDialog.dialog?.dismiss()
        }
        return view
    }

    fun setTitle(title: String) {
        mTitleView?.text = title
    }

    fun setTitle(titleResId: Int) {
        mTitleView?.setText(titleResId)
    }

}
