/*
 * Shows a fixed 280 by 276 dip dialog holding a styled tip, a confirm button and a close icon.
 * createContentView inflates the layout, binds the three views and routes both clicks to this
 * dialog's onClick. The confirm button dismisses and then runs the optional callback, while the
 * close icon only dismisses.
 */
package com.obsanor.invite.ui.frm.invite

import android.content.Context
import app.helpers.dialogDipToPx
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.invite.R

class InviteCancelDialog(context: Context, var callBk:(() -> Unit)?) : BaseDialog(context),
    View.OnClickListener {

    private lateinit var mTipTv : TextView
    private lateinit var mBtnTv : TextView
    private lateinit var mCloseIm: ImageView

    override fun getDialogWidth() = dialog.dialogDipToPx(280f)

    override fun getDialogHeight() = dialog.dialogDipToPx(276f)

    override fun createContentView() : View{
        val inflater = dialog.layoutInflater
        val normalView = inflater.inflate(R.layout.dialog_invite_cancel, null)
        mTipTv = normalView.findViewById(R.id.dialog_invite_tip_tv)
        mBtnTv = normalView.findViewById(R.id.dialog_invite_cancel_btn)
        mCloseIm = normalView.findViewById(R.id.dialog_invite_cancel_close)
        mCloseIm.setOnClickListener(this)
        mBtnTv.setOnClickListener(this)

        // The img src carries the drawable's integer resource id, inserted by the raw string
        // template, not a file path.
        val tipText = """<font color='#212121'>Invite friends to get upto</font> <img src='${R.drawable.ic_money}'/> <font color='#4AB847'>+100</font>"""
        mTipTv.text = AndroidUtil.fromHtmlWithImg(tipText, R.dimen.dp_17)
        return normalView
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The callback runs only after dismiss and is skipped when callBk is null; a null view or
        // any other id does nothing.
        if (id == R.id.dialog_invite_cancel_btn){
            dismiss()
            callBk?.invoke()
        }else if (id == R.id.dialog_invite_cancel_close){
            dismiss()
        }
    }
}
