/*
 * Shows the turntable rules as HTML-formatted text in a fixed 328 by 363 dip dialog that is closed
 * by an icon. createContentView inflates the layout, fills in the text and wires the close icon.
 * dismiss is overridden so that a failure while closing is logged instead of thrown.
 */
package com.obsanor.promotion.turntable.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.helpers.CommonUtils
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.promotion.R

class RulesDialog(context: Context) :BaseDialog(context) {

    private  lateinit var mTextTv:TextView

    private  lateinit var mCloseImg:ImageView

    override fun getDialogHeight(): Int {
        // The height is 363 dip converted to pixels by the helper; the width below uses 328 dip in
        // the same way.
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 363f)
    }

    override fun createContentView(): View {
        val layoutInflater = mDialog.layoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_turntable_rule_layout, null)
        mTextTv = contentView.findViewById(R.id.dialog_turn_rule_tv)

        mCloseImg = contentView.findViewById(R.id.close_iv)
        mCloseImg.setOnClickListener {
            dismiss()
        }

        // The rule string resource is parsed as HTML, so its markup is rendered rather than shown
        // literally.
        mTextTv.setText(AndroidUtil.fromHtml(context?.getString(R.string.turn_table_rule)))
        return contentView
    }


    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx( mDialog, "mDialog", 328f)
    }

    /**
     * Any Exception from the base dismiss is logged and swallowed, so calling dismiss never throws
     * one to the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        }catch (e:Exception){
            LogUtil.e(e)
        }
    }
}
