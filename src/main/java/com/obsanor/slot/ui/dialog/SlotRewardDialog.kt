/*
 * Builds a reward popup that shows a "+amount" label and an icon chosen by reward type. The close
 * icon and the confirm button both dismiss it. The views are bound in createContentView, so setNum
 * must only be called after that point, or the lateinit fields throw.
 */
package com.obsanor.slot.ui.dialog

import app.helpers.CommonUtils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obsanor.base.widget.BaseDialog
import com.obsanor.slot.R

class SlotRewardDialog(context: Context) : BaseDialog(context,R.style.CustomDialog) {

    lateinit var  mRewardCoinNum:TextView
    lateinit var  mOkBtn:TextView
    lateinit var  mCloseIm:ImageView
    lateinit var  mRewardIc:ImageView
    /**
     * Width and height both pass 260 to CommonUtils.dialogDipToPx, so the dialog is square.
     */
    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 260F)
    }

    override fun createContentView(): View {
        val view: View = mDialog.layoutInflater.inflate(R.layout.dialog_win, null)
        mRewardCoinNum = view.findViewById(R.id.dialog_gift_num)
        mCloseIm = view.findViewById(R.id.dialog_close)
        mOkBtn = view.findViewById(R.id.common_dialog_btn_sure)
        mRewardIc = view.findViewById(R.id.dialog_slot_reward_ic)

        mCloseIm.setOnClickListener {
            dismiss()
        }
        mOkBtn.setOnClickListener{
            dismiss()
        }
        return view
    }

    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(mDialog, "mDialog", 260F)
    }

    /**
     * num is prefixed with "+", so "50" displays as "+50". Type "4" selects the money icon and "2"
     * the token icon; any other type keeps the layout's icon.
     */
    fun setNum(num:String?,type:String?){
        mRewardCoinNum.text = "+"+num


        if (type == "4"){
            mRewardIc.setImageResource(R.drawable.ic_money)
        }else if (type == "2"){
            mRewardIc.setImageResource(R.drawable.ic_token)
        }

    }


}
