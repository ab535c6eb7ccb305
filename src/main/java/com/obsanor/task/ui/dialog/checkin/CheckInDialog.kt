/*
 * Dialog showing the weekly check-in grid, a tip about tomorrow and a button that closes it and
 * sends the sign-in request. Its size is fixed in dp and converted to pixels. Views are bound once
 * in createContentView, while the grid and tip are filled each time show is called.
 */
package com.obsanor.task.ui.dialog.checkin

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.task.R
import com.obsanor.task.logic.signin.SignInLogic
import com.obsanor.task.logic.signin.SignInUILogic

class CheckInDialog(context: Context) : BaseDialog(context) {

    private var mCheckInContainerView: CheckInContainerView? = null
    private var mBtn: AppCompatTextView? = null
    private var mTipTx: AppCompatTextView? = null

    override fun getDialogHeight(): Int {
        // 428dp converted to pixels
        return (428f * dialog.context.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun createContentView(): View {
        val v: View = dialog.layoutInflater.inflate(R.layout.dialog_check_in, null)
        mCheckInContainerView = v.findViewById(R.id.dialog_check_in_container)
        mBtn = v.findViewById(R.id.dialog_check_in_btn)
        mTipTx = v.findViewById(R.id.dialog_check_in_tip)
        // Because dismiss swallows exceptions, a failed dismissal still lets the sign-in request
        // go out.
        mBtn?.setOnClickListener {
            this.dismiss()
            SignInLogic.getInstance().sendSignInRequest()
        }
        return v
    }

    override fun getDialogWidth(): Int {
        // 328dp converted to pixels
        return (328f * dialog.context.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun dismiss() {
        // Exceptions from the base dismiss are logged rather than propagated to the caller.
        try {
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun show() {
        // The base dialog is shown first; each opening then re-renders the seven cells and the tip
        // text.
        super.show()
        mCheckInContainerView?.showCheckInData()
        SignInUILogic.getTomorrowTip(mTipTx)
    }
}
