/*
 * Shows a one-button tip dialog whose title comes from a string resource and whose OK button only
 * dismisses it. The title can be set before or after the content exists: the id is stored and
 * applied either immediately or when the view is built.
 */
package com.obsanor.main.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.obsanor.base.util.click
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R

class SingleTipDialog(context: Context) : BaseDialog(context) {

    private var mTitleTv: TextView? = null
    private var mOkBtn: Button? = null

    /**
     * Null until setTitleResId is called, in which case the layout's own title text is left
     * unchanged.
     */
    private var mTitleResId: Int? = null

    private fun initView(view: View?) {
        mTitleTv = view?.findViewById(R.id.title_tv)
        mOkBtn = view?.findViewById(R.id.ok_btn)
        mTitleResId?.let { mTitleTv?.setText(it) }
        mOkBtn?.click {
            dismiss()
        }
    }

    override fun createContentView(): View {
        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_single_tip, null)
        initView(rootView)
        return rootView
    }

    override fun getDialogHeight(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_common_height)
    }

    override fun getDialogWidth(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    override fun configureWindow() {
        super.configureWindow()
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun setTitleResId(resId: Int) {
        mTitleResId = resId
        mTitleTv?.setText(resId)
    }
}
