/*
 * A fragment dialog with a single action button whose only effect is to dismiss it. No result or
 * callback is passed back to the caller.
 */
package com.obsanor.promotion.turntable.dialog

import android.os.Bundle
import android.widget.TextView
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.base.BaseDialogFragment
import com.obsanor.promotion.turntable.util.setOnSafeClickListener

class TryAgainDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_try_again
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_action).setOnSafeClickListener {
            dismiss()
        }
    }
}
