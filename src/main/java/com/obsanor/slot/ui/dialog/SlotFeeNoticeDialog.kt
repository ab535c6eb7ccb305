/*
 * Shows a screen-sized fee notice with a confirm button, a close icon and a toggle that stops the
 * notice from showing again. The toggle only flips a flag and swaps its icon. The choice is saved
 * through AppLocalSaveUtil when this dismiss() runs. Only the confirm button runs the callback
 * given to show(); it dismisses first, then clears the callback.
 */
package com.obsanor.slot.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.slot.R

/**
 * 游戏上分提示
 */

class SlotFeeNoticeDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private var mTipTv: TextView? = null
    private var mSureTv: TextView? = null
    private var mShowTip: TextView? = null
    private var mImClose: ImageView? = null
    var mFinishCk: (() -> Unit)? = null
    /**
     * Starts false for each instance, is flipped by the toggle, and is read only in dismiss().
     */
    private var isSelectNoShowNotice = false


    private fun initListener() {
        mSureTv?.setOnClickListener(this)
        mShowTip?.setOnClickListener(this)
        mImClose?.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mTipTv = view.findViewById(R.id.fee_dialog_tip)
        mSureTv = view.findViewById(R.id.common_dialog_btn_sure)
        mShowTip = view.findViewById(R.id.fee_dialog_show_tip)
        mImClose = view.findViewById(R.id.dialog_close)
    }

    /**
     * Bounds must be set because setCompoundDrawables draws with the drawable's existing bounds;
     * here they match its minimum size. The relative call then places the same drawable at the
     * start edge. If the resource is missing, the icon is left unchanged.
     */
    private fun setNoticeTipDrawable(res: Int) {
        val drawable = ContextCompat.getDrawable(context, res) ?: return
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mShowTip?.setCompoundDrawables(drawable, null, null, null)
        mShowTip?.setCompoundDrawablesRelative(drawable, null, null, null)
    }


    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(dialog.context)
    }

    override fun createContentView(): View {
        val view: View = dialog.layoutInflater.inflate(R.layout.dialog_slot_fee, null)
        initView(view)
        initListener()
        return view
    }

    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(dialog.context)
    }

    override fun dismiss() {
        try {
            // Saving comes before super.dismiss(), so the choice is stored even if dismissing
            // throws; that exception is only logged.
            if (isSelectNoShowNotice) {
                AppLocalSaveUtil.setSlotFeeTip(4)
            }
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.common_dialog_btn_sure -> {
                dismiss()
                mFinishCk?.invoke()
                mFinishCk = null
            }
            R.id.fee_dialog_show_tip -> {
                // Each tap inverts the flag, so odd taps show the selected icon and even taps show
                // the normal one.
                isSelectNoShowNotice = !isSelectNoShowNotice
                if (isSelectNoShowNotice) {
                    setNoticeTipDrawable(R.drawable.ic_fee_notice_select)
                } else {
                    setNoticeTipDrawable(R.drawable.ic_fee_notice_normal)
                }
            }
            R.id.dialog_close -> {
                dismiss()
            }
        }
    }

    /**
     * A fee of 50 becomes "50" inside fee_dialog_tip, rendered as HTML; null, 0 or a negative fee
     * clears the tip.
     */
    fun setFeeCoin(fee: Int?) {
        if (fee != null && fee > 0) {
            mTipTv?.text = AndroidUtil.fromHtml(
                context.getString(R.string.fee_dialog_tip, fee.toString())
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
