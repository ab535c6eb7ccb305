/*
 * Shows a yes/no tip dialog with a resource-based title, where yes invokes an optional
 * OkClickListener and then closes, and no just closes. The title id is stored so it applies
 * whether it is set before or after the view is built.
 */
package com.obsanor.main.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.obsanor.base.util.click
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R

class SingleTipOptionDialog(context: Context) : BaseDialog(context) {

    private var mTitleTv: TextView? = null
    private var mYesBtn: Button? = null
    private var mNoBtn: Button? = null

    private var mTitleResId: Int? = null

    private var mClickListener: OkClickListener? = null

    private fun initView(view: View?) {
        mTitleTv = view?.findViewById(R.id.title_tv)
        mYesBtn = view?.findViewById(R.id.yes_btn)
        mNoBtn = view?.findViewById(R.id.no_btn)
        mTitleResId?.let { mTitleTv?.setText(it) }
        mYesBtn?.click {
            mClickListener?.onOkClick()
            dismiss()
        }
        mNoBtn?.click {
            dismiss()
        }
        // Clears the listener on any dismissal, including no and outside taps, so reusing the
        // instance needs setClickListener again before the next showing.
        setOnDismissListener {
            mClickListener = null
        }
    }

    override fun createContentView(): View {
        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_single_tip_option, null)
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

    /**
     * Passing null leaves yes acting as a plain close.
     */
    fun setClickListener(listener: OkClickListener?) {
        mClickListener = listener
    }

    fun setTitleResId(resId: Int) {
        mTitleResId = resId
        mTitleTv?.setText(resId)
    }
}
