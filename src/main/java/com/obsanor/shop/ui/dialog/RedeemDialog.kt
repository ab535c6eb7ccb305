/*
 * Shows a full-screen redeem result dialog whose views are looked up when the base dialog asks for
 * its content view, then switched by setType between a sold-out look and a received look. The
 * close button calls the dismiss override, which logs failures from the base dismiss rather than
 * throwing them.
 */
package com.obsanor.shop.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.shop.R

class RedeemDialog(context: Context) : BaseDialog(context) {

    /**
     * setType reacts only to these two values, and any other type, including null, leaves text,
     * subtitle and image unchanged.
     */
    companion object {
        const val TYPE_SUC = 2
        const val TYPE_ERROR = 1
    }

    lateinit var mTitleTv: TextView
    lateinit var mTitleSub: TextView
    lateinit var mBtnTv: TextView
    lateinit var mSrcIm: ImageView

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(dialog.context)
    }

    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(dialog.context)
    }

    override fun createContentView(): View {
        val root: View? =
            this.dialog.layoutInflater.inflate(R.layout.dialog_redeem, null)
        // The lateinit views are only assigned here, so setType and setErrMsg must run after the
        // content view has been created.
        mSrcIm = root?.findViewById(R.id.dialog_redeem_src)!!
        mTitleTv = root.findViewById(R.id.dialog_redeem_tip)!!
        mTitleSub = root.findViewById(R.id.dialog_redeem_tip_sub)!!
        mBtnTv = root.findViewById(R.id.dialog_redeem_btn)!!
        mBtnTv.setOnClickListener { dismiss() }
        return root
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * setType(TYPE_ERROR) overwrites this title, so call it before setErrMsg to keep a custom
     * message.
     */
    fun setErrMsg(msg: String?) {
        mTitleTv.text = msg
    }

    fun setType(type: Int?) {
        if (type == TYPE_ERROR) {
            mTitleSub.visibility = View.INVISIBLE
            mTitleTv.setText(R.string.redeem_dialog_sold_out)
            mSrcIm.setImageResource(R.drawable.ic_common_emoji)
        } else if (type == TYPE_SUC) {
            mTitleSub.visibility = View.VISIBLE
            mTitleSub.setText(R.string.redeem_dialog_received_sub)
            mTitleTv.setText(R.string.redeem_dialog_received)
            mSrcIm.setImageResource(R.drawable.ic_dialog_redeem_suc)
        }
    }
}
