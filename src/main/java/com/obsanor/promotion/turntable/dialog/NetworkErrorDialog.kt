/*
 * Shows a full-screen network error dialog with two buttons. OK only closes it. Retry first runs a
 * callback that the caller supplies through setRetryCk before the tap. The callback is cleared
 * after it runs, so it fires at most once for each setRetryCk call.
 */
package com.obsanor.promotion.turntable.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.promotion.R

class NetworkErrorDialog(context: Context):BaseDialog(context, R.style.CustomDialog) {

    private  lateinit var  mRetryBtn:TextView

    private  lateinit var  mOkBtn:TextView

    /**
     * Null means retry behaves like OK and only closes the dialog.
     */
    private var mRetryCk: (()->Unit)? = null

    /**
     * Together with getDialogWidth, this sizes the dialog to the whole screen.
     */
    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(mDialog.context)
    }

    override fun createContentView(): View {
        val layoutInflater = mDialog.layoutInflater
        val contentView = layoutInflater.inflate(R.layout.dialog_network_error, null)
        mRetryBtn = contentView.findViewById(R.id.dialog_network_retry)
        mOkBtn = contentView.findViewById(R.id.dialog_network_ok)
        mOkBtn.setOnClickListener { dismiss() }
        // The callback runs before dismiss. It is then dropped, so a later retry tap only
        // dismisses.
        mRetryBtn.setOnClickListener {
            mRetryCk?.invoke()
            dismiss()
            mRetryCk = null
        }
        return contentView
    }


    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(mDialog.context)
    }

    fun setRetryCk(retryCk: (()->Unit)?) {
        mRetryCk = retryCk
    }
}
