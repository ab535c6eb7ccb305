/*
 * A one-button fragment dialog whose title can be set before or after its view exists.
 * setTitleResId applies the title at once when the view is present, and otherwise stores it for
 * initView to apply.
 */
package com.obsanor.promotion.turntable.dialog

import android.os.Bundle
import android.widget.TextView
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.base.BaseDialogFragment
import com.obsanor.promotion.turntable.util.setOnSafeClickListener

class SimpleDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_simple
    }

    /**
     * Stays null unless a title is requested before the view exists.
     */
    private var mTitleResId: Int? = null

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_action).setOnSafeClickListener {
            dismiss()
        }

        // Replays a stored title. The view now exists, so the call sets the text directly.
        if(mTitleResId != null){
            setTitleResId(mTitleResId!!)
        }
    }

    fun setTitleResId(res: Int){
        // 视图未创建时先保存，在 initView 中再设置
        val tvTitle = view?.findViewById<TextView>(R.id.tv_title)
        if(tvTitle != null){
            tvTitle.setText(res)
            return
        }

        mTitleResId = res
    }
}
