/*
 * Shows a fixed-size notice that coin or cash is short. setType picks the title text from a type
 * code, and the OK button closes the dialog. setType only takes effect after createContentView has
 * found the title view.
 */
package com.obsanor.base.ui.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.R
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog

class CoinOrCashShortageDialog(context: Context) : BaseDialog(context) {

    private var mTitleView: TextView? = null

    private var mOkBtn: Button? = null

    override fun getDialogWidth(): Int {
        // Square box, 260 dp on each side.
        return DisplayUtil.dip2px(context, 260f)
    }

    override fun getDialogHeight(): Int {
        return DisplayUtil.dip2px(context, 260f)
    }

    override fun createContentView(): View {
        val view = dialog!!.layoutInflater.inflate(R.layout.dialog_coin_or_cash_shortage, null)
        mTitleView = view.findViewById(R.id.title_tv)

        mOkBtn = view.findViewById(R.id.okBtn)
        if (mOkBtn != null) {
            // Dismisses the dialog directly rather than through this class's dismiss(), so
            // exceptions raised there are not caught.
            mOkBtn!!.setOnClickListener {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }
        }
        return view
    }

    override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun dismiss() {
        // Exceptions thrown while closing are logged instead of propagated.
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * Unknown types blank the title; before the view exists, the safe calls make this a no-op.
     */
    fun setType(type: Int) {
        when(type){
            TYPE_CASH -> {
                mTitleView?.setText(R.string.not_enough_cash)
            }
            TYPE_COIN -> {
                mTitleView?.setText(R.string.not_enough_coin)
            }
            else -> {
                mTitleView?.setText("")
            }
        }
    }

    companion object {
        const val TYPE_COIN = 1
        const val TYPE_CASH = 2
    }

}
