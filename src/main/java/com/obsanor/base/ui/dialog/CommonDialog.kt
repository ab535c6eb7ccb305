/*
 * Two-button confirm dialog whose size follows the device orientation. show() reads the current
 * orientation, resizes the window and then shows it; onConfigurationChanged repeats this while the
 * dialog is visible. Button clicks go to the optional ClickListener and then dismiss. The text
 * setters write lateinit views, so createContentView must have run before they are called.
 */
package com.obsanor.base.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.R
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog

class CommonDialog(context: Context) : BaseDialog(context, R.style.CustomDialog), View.OnClickListener {

    private lateinit var mTitleTv: TextView
    private lateinit var mCancelTv: TextView
    private lateinit var mSureTv: TextView

    private var mClickListener: ClickListener? = null

    /**
     * Matches Android's Configuration orientation values (1 portrait, 2 landscape); stays portrait
     * until show() reads the real value.
     */
    private var mOri = 1

    override fun getDialogWidth(): Int {
        // Landscape swaps the width and height lookups; any other value falls back to the portrait
        // choice.
        return if (mOri == PORTRAIT){
            DisplayUtil.getScreenWidth(dialog.context)
        }else if (mOri == LANDSCAPE){
            DisplayUtil.getScreenHeight(dialog.context)
        }else{
            DisplayUtil.getScreenWidth(dialog.context)
        }
    }

    override fun getDialogHeight(): Int {
        return if (mOri == PORTRAIT){
            DisplayUtil.getScreenHeight(dialog.context)
        }else if (mOri == LANDSCAPE){
            DisplayUtil.getScreenWidth(dialog.context)
        }else{
            DisplayUtil.getScreenHeight(dialog.context)
        }
    }

    fun onConfigurationChanged() {
        // Calling show() again re-reads the orientation and resizes; a hidden dialog is left
        // alone.
        if (isShowing) {
            show()
        }
    }

    private fun changeContent(){
        val params = dialog?.window?.attributes
        params?.width = dialogWidth
        params?.height = dialogHeight
        // The attributes are written back so the window applies the new size.
        dialog?.window?.attributes = params
    }

    override fun show() {
        // A failure while resizing is logged, and the dialog still shows at its previous size.
        try {
            val res = context.resources
            mOri = res.configuration.orientation
            changeContent()
        }catch (e: Exception){
            LogUtil.e(e)
        }
        super.show()
    }

    override fun createContentView(): View {
        val view = dialog.layoutInflater.inflate(R.layout.dialog_common, null)

        mTitleTv = view.findViewById(R.id.common_dialog_msg)
        mSureTv = view.findViewById(R.id.common_dialog_btn_sure)
        mCancelTv = view.findViewById(R.id.common_dialog_btn_cancel)

        mSureTv.setOnClickListener(this)
        mCancelTv.setOnClickListener(this)

        return view
    }

    fun setTitleText(title: String?) {
        mTitleTv.text = title
    }

    fun setTitleText(title: Int) {
        mTitleTv.text = context.getString(title)
    }

    fun setBtnText(sure: String?, cancel: String?) {
        mSureTv.text = sure
        mCancelTv.text = cancel
    }

    fun setBtnText(sure: Int, cancel: Int) {
        mSureTv.text = context.getString(sure)
        mCancelTv.text = context.getString(cancel)
    }

    fun setClickListener(clickListener: ClickListener?) {
        mClickListener = clickListener
    }

    override fun onClick(v: View?) {
        // The listener runs before dismiss; with no listener, a click only dismisses.
        when(v?.id){
            R.id.common_dialog_btn_sure -> {
                mClickListener?.onSure()
                dismiss()
            }
            R.id.common_dialog_btn_cancel -> {
                mClickListener?.onCancel()
                dismiss()
            }
            else -> Unit
        }
    }

    interface ClickListener {
        fun onSure()
        fun onCancel()
    }

    companion object {
        const val PORTRAIT = 1
        const val LANDSCAPE = 2
    }
}
