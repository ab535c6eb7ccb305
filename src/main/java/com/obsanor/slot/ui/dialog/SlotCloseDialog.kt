/*
 * Shows a screen-sized confirmation dialog with close, sure and give-up buttons. createContentView
 * inflates the layout, caches the views and makes this class their click listener. setFeeCoin then
 * fills the tip text, and show stores the callback that only the give-up button runs, after
 * dismissing.
 */
package com.obsanor.slot.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.slot.R

/**
 * 返回提示
 */

class SlotCloseDialog(context: Context) : BaseDialog(context, R.style.CustomDialog),
    View.OnClickListener {
    private var mCloseIv: ImageView? = null
    private var mTipTv: TextView? = null
    private var mSureTv: TextView? = null
    private var mGiveUpTv: TextView? = null
    /**
     * Set by show() and run once on give-up, then cleared; close and sure leave it in place until
     * the next show() replaces it.
     */
    var mFinishCk: (() -> Unit)? = null

    private fun initListener() {
        mCloseIv?.setOnClickListener(this)
        mSureTv?.setOnClickListener(this)
        mGiveUpTv?.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mCloseIv = view.findViewById(R.id.dialog_close)
        mTipTv = view.findViewById(R.id.dialog_close_tip)
        mSureTv = view.findViewById(R.id.common_dialog_btn_sure)
        mGiveUpTv = view.findViewById(R.id.common_dialog_btn_give_up)
    }

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(dialog.context)
    }

    override fun createContentView(): View {
        val view: View = dialog.layoutInflater.inflate(R.layout.dialog_close_try, null)
        initView(view)
        initListener()
        return view
    }

    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(dialog.context)
    }

    /**
     * Any exception from dismissing is logged rather than thrown; the context reference is cleared
     * only after super.dismiss() returns normally.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            context = null
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun onClick(v: View?) {
        // A tap that ClickUtil counts as too fast is dropped before any branch runs.
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.dialog_close -> {
                dismiss()
            }
            R.id.common_dialog_btn_sure -> {
                dismiss()
            }
            R.id.common_dialog_btn_give_up -> {
                dismiss()
                mFinishCk?.invoke()
                mFinishCk = null
            }
        }
    }

    /**
     * For example, fee 30 is passed to close_dialog_tip as "30" and rendered as HTML, while null,
     * 0 or a negative fee blanks the tip. mTipTv stays null until createContentView has run, so a
     * call made before then has no effect.
     */
    fun setFeeCoin(fee: Int?) {
        if (fee != null && fee > 0) {
            mTipTv?.text = AndroidUtil.fromHtml(
                context.getString(R.string.close_dialog_tip, fee.toString())
            )
        } else {
            mTipTv?.text = ""
        }
    }

    fun show(finishCk: (() -> Unit)?) {
        mFinishCk = finishCk
        super.show()
    }
}
