/*
 * Builds a dialog whose submit action plays the add-heart ad: creating its content inflates the
 * layout, wires the close and submit views, and prepares an ad under the "game_page_add_heart" key
 * so it can be ready before the user taps submit. Submitting shows the ad, closes the dialog and
 * reports the click, while close or an outside tap only dismisses it.
 */
package com.obsanor.main.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.util.expandTouchArea
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R
import com.obsanor.main.logic.AddHeartLogic
import com.obsanor.report.quiz.QuizReport

class GameEmptyHeartDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private var mCloseIv: ImageView? = null
    private var mSubmitView: View? = null

    private fun initListener() {
        mCloseIv?.run { expandTouchArea(10) }
        mCloseIv?.setOnClickListener(this)
        mSubmitView?.setOnClickListener(this)
    }

    private fun initView(view: View?) {
        mCloseIv = view?.findViewById(R.id.close_iv)
        mSubmitView = view?.findViewById(R.id.submit_layout)
    }

    /**
     * Runs when the content view is built, ahead of any tap, and uses the application context
     * rather than the dialog's.
     */
    private fun loadAd() {
        AdLogic.getInstance().prepare(RunTime.getInstance().appContext, "game_page_add_heart")
    }

    private fun showAd() {
        AddHeartLogic.showAddHeartAd()
        dismiss()
    }

    override fun createContentView(): View {
        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_empty_heart, null)
        initView(rootView)
        initListener()
        loadAd()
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

    override fun configureWindow() {
        super.configureWindow()
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Dispatches on view id, so a null view or any other id does nothing; the click report is sent
     * after the dialog has already been dismissed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> dismiss()
            R.id.submit_layout -> {
                showAd()
                QuizReport.quizGetMoreClick("popup")
            }
        }
    }
}
