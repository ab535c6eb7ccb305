/*
 * A fixed 110 by 110 dip loading dialog with no title. If the time limit flag is on, which is the
 * default, show() posts a task on the UI thread that dismisses the dialog after 2000 ms. dismiss()
 * cancels that task before closing the dialog and then clears the context. The flag is only read
 * inside show(), so setIsLimitTimeDialog must be called before showing.
 */
package com.obsanor.base.widget.loading

import android.content.Context
import android.view.View
import app.helpers.CommonUtils
import com.obsanor.base.R
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog

/**
 * 纯加载 Dialog， 不可设置标题等信息。
 */
class SmallLoadingDialog(context: Context) : BaseDialog(context) {

    fun setIsLimitTimeDialog(isLimit: Boolean) {
        isLimitTimeDialog = isLimit
    }

    private var isLimitTimeDialog = true

    override fun getDialogHeight(): Int {
        return CommonUtils.dialogDipToPx(
            mDialog,
            "mDialog",
            110f
        )
    }

    override fun createContentView(): View {
        return (mDialog.layoutInflater
            .inflate(R.layout.dialog_small_loading, null))
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.dialogDipToPx(
            mDialog,
            "mDialog",
            110f
        )
    }

    override fun dismiss() {
        // Removing the pending task first stops the timer from calling dismiss a second time after
        // a manual dismiss.
        ThreadManager.removeThread(mRunnable)
        super.dismiss()
        this.mContext = null
    }

    override fun show() {
        super.show()
        if (isLimitTimeDialog) {
            ThreadManager.runUIThreadDelay(mRunnable, DEFAULT_DISMISS_TIME)
        }
    }

    fun show(hasMasking: Boolean) {
        if (!hasMasking) {
            setNotFocusable()
        }
        show()
    }

    /**
     * Calls dismiss, which also removes this same runnable from ThreadManager.
     */
    val mRunnable: Runnable = object : Runnable {
        override fun run() {
            dismiss()
        }
    }

    companion object {
        // 默认2秒后自动dismiss
        private const val DEFAULT_DISMISS_TIME = 2000
    }
}
