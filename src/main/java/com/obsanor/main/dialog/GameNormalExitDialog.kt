/*
 * Builds a confirm-exit dialog with OK and cancel buttons, where OK calls an optional
 * OkClickListener, reports the exit click and closes the dialog. The listener is dropped on every
 * dismissal, so a caller reusing the instance must set it again before each showing.
 */
package com.obsanor.main.dialog

import android.content.Context
import android.view.View
import android.widget.Button

import com.obsanor.base.util.click
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R
import com.obsanor.report.quiz.QuizReport

class GameNormalExitDialog(context: Context) : BaseDialog(context) {

    private var mCancelBtn: Button? = null
    private var mOkBtn: Button? = null
    private var mOkClickListener: OkClickListener? = null

    private fun initListener() {
        mOkBtn?.click {
            // Called before the report and dismiss, so the listener runs while the dialog is still
            // showing.
            mOkClickListener?.onOkClick()
            QuizReport.quizExitYesClick()
            dismiss()
        }
        mCancelBtn?.click {
            dismiss()
        }
        // Fires for OK, cancel and any other dismissal, releasing the listener so the dialog holds
        // no reference to the caller afterwards.
        setOnDismissListener {
            mOkClickListener = null
        }
    }

    private fun initView(view: View?) {
        mOkBtn = view?.findViewById(R.id.ok_btn)
        mCancelBtn = view?.findViewById(R.id.cancel_btn)
    }

    override fun createContentView(): View {
        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_game_exit, null)
        initView(rootView)
        initListener()
        return rootView
    }

    override fun getDialogHeight(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_common_height)
    }

    override fun getDialogWidth(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_common_width)
    }

    fun setOkClickListener(listener: OkClickListener?) {
        mOkClickListener = listener
    }
}
