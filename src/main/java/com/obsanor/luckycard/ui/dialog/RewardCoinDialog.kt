/*
 * Shows a fixed-size coin reward popup with a close button, an amount label and an image that
 * scales in on every show. setNum fills the label, and dismiss stops the animation before closing.
 */
package com.obsanor.luckycard.ui.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.helpers.CommonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.luckycard.R

class RewardCoinDialog(context: Context) : BaseDialog(context) {

    private lateinit var mBtn: TextView
    private lateinit var mNumTv: TextView
    private lateinit var mImg: AppCompatImageView
    /**
     * Height and width are the dip values 360 and 280, converted by CommonUtils.dialogDipToPx.
     */
    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(dialog, "mDialog", 360f)
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(dialog, "mDialog", 280f)
    }

    @Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
    override fun createContentView(): View {
        val inflate = dialog!!.layoutInflater.inflate(R.layout.dialog_reward_coin, null)
        mBtn = inflate.findViewById(R.id.lc_dialog_reward_coin_btn)
        mNumTv = inflate.findViewById(R.id.lc_dialog_reward_coin_tv)
        mImg = inflate.findViewById(R.id.lc_dialog_reward_coin_im)
        mBtn.setOnClickListener {
            dismiss()
        }
        return inflate
    }


    /**
     * Puts a plus sign before the amount, so "100" shows "+100" and null shows "+null". mNumTv is
     * lateinit, so this call needs createContentView to have run.
     */
    fun setNum(num: String?) {
        mNumTv.text = "+" + num
    }

    /**
     * Stopping the animator first means no update reaches mImg after the dialog closes. Exceptions
     * are logged and swallowed.
     */
    override fun dismiss() {
        try {
            mScaleAnim?.cancel()
            mScaleAnim?.removeAllUpdateListeners()
            super.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }

    }

    private var mScaleAnim: ValueAnimator? = null


    override fun show() {
        super.show()
        // Clearing the previous animator keeps repeated shows from stacking animators. The new one
        // scales both axes from 0 to 1 over 300 ms.
        mScaleAnim?.cancel()
        mScaleAnim?.removeAllUpdateListeners()
        mScaleAnim = ValueAnimator.ofFloat(0f, 1f)
        mScaleAnim?.duration = 300
        mScaleAnim?.addUpdateListener {
            mImg.scaleX = it.animatedValue as Float
            mImg.scaleY = it.animatedValue as Float
        }
        mScaleAnim?.start()

    }
}
