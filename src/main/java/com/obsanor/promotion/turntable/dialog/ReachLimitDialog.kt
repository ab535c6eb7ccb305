/*
 * A fragment dialog built from its layout id. initView replaces the action button's label and
 * wires both the close icon and the action button to dismiss it.
 */
package com.obsanor.promotion.turntable.dialog

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.base.BaseDialogFragment
import com.obsanor.promotion.turntable.util.setOnSafeClickListener

/**
 * 次数用完后的弹窗
 */
class ReachLimitDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_reach_limit
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The label is set in code to the generic OK string, overriding whatever text the layout
        // holds.
        requireView().findViewById<TextView>(R.id.tv_get_chances).text =
            getString(R.string.ok)

        requireView().findViewById<AppCompatImageView>(R.id.btn_close).setOnSafeClickListener {
            dismiss()
        }

        // Despite its id, this button only dismisses the dialog and passes nothing back.
        requireView().findViewById<FrameLayout>(R.id.btn_get_chances).setOnSafeClickListener {
            dismiss()
        }
    }

}
