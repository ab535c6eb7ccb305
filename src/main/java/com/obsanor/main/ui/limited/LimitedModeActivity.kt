/*
 * Shows a limited-challenge screen whose data comes from LimitedModeViewModel through observed
 * LiveData. The banner, tips, score, rank and start-button label are filled from that data. On
 * create, the content area is made invisible, the refresh row is hidden and a loading dialog is
 * shown until info or a failure arrives. A null info result, or a non-empty failure message,
 * reveals the refresh row, and tapping that row resets the screen and reloads. The start button
 * checks the loaded info and remaining count before starting a game, with its times multiplied by
 * 1000.
 */
package com.obsanor.main.ui.limited

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obsanor.base.LoadImageUtil
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.click
import com.obsanor.main.GameConstant
import com.obsanor.main.R
import com.obsanor.main.dialog.SingleTipDialog
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.model.GameLimitedModeInfo
import com.obsanor.main.ui.game.GameActivity
import com.obsanor.main.viewmodel.LimitedModeViewModel
import com.obsanor.report.GameReport

class LimitedModeActivity : BaseSaveInfoActivity(), View.OnClickListener {

    /**
     * Fetched lazily through ViewModelProvider, so the same activity-scoped view model is reused
     * across configuration changes.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(LimitedModeViewModel::class.java) }

    var mLoadingDialog: LoadingDialog? = null

    private var mTapToRefreshLl: LinearLayout? = null

    /**
     * Only the back icon is registered with this listener; the start button and refresh row have
     * their own handlers.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun setActTheme() {
        setTheme(R.style.LimitedTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_limited_mode)
        initView()
        initListener()
        initData()
        GameReport.pageShowQuizLimit()
    }

    private fun initView() {
        mTapToRefreshLl = findViewById(R.id.tap_to_refresh_ll)
        mTapToRefreshLl?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.limited_game_cl)?.visibility = View.INVISIBLE
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<Button>(R.id.start_btn)?.click(1000L) { onStartBtnClick() }
        // Puts the screen back into the same state that initView sets up, then reloads, so the
        // next info or failure result decides again what becomes visible.
        mTapToRefreshLl?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mTapToRefreshLl?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.limited_game_cl)?.visibility = View.INVISIBLE
                showLoadingDialog()
                mViewModel.loadInfo()
            }
        })
    }

    private fun onStartBtnClick() {
        // Null while nothing has loaded yet, or when the load delivered null.
        val info = mViewModel.limitedModeInfo.value
        if (info == null) {
            GameActivity.reportGameStart(LimitedMode(), 2)
            return
        }
        // Starting is refused when the remaining count is unknown (0) or not above zero.
        if (leftCount(info) <= 0) {
            // 提示没有挑战次数了
            SingleTipDialog(this).apply {
                setTitleResId(R.string.limited_mode_dialog_not_enough)
                show()
            }
            GameActivity.reportGameStart(LimitedMode(), 3)
            return
        }
        val limitedModeInfo: GameMode = LimitedMode()
        // A non-null value is multiplied by 1000, so 60 becomes 60000; a null value falls back to
        // the constant. The error penalty below is handled the same way.
        limitedModeInfo.maxAnswerTime = info.totalTs?.let { it * 1000L } ?: GameConstant.LIMITED_MODE_MAX_ANSWER_TIME
        limitedModeInfo.errorPenaltyTime = info.errDucTs?.let { it * 1000L } ?: GameConstant.ERROR_PENALTY_TIME
        GameActivity.startGame(limitedModeInfo, this)
    }

    private fun initData() {
        // The dialog goes up before loading starts so that the first info or failure callback is
        // the one that hides it.
        showLoadingDialog()
        observerData()
        mViewModel.loadInfo()
    }

    private fun observerData() {
        // Every failure hides the dialog, but only a non-empty message reveals the content and the
        // refresh row; an empty one leaves the views as they were.
        mViewModel.failResult.observe(this, Observer {
            hideLoadingDialog()
            if (!it.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.limited_game_cl)?.visibility = View.VISIBLE
                mTapToRefreshLl?.visibility = View.VISIBLE
            }
        })
        // The bundled banner drawable is the fallback for an empty URL, and is also passed as the
        // loader's two image arguments.
        mViewModel.limitedPicUrl.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                LoadImageUtil.loadImage(this, it, findViewById<ImageView>(R.id.banner_iv), R.drawable.ic_game_limit_banner, R.drawable.ic_game_limit_banner)
            } else {
                findViewById<ImageView>(R.id.banner_iv)?.setImageResource(R.drawable.ic_game_limit_banner)
            }
        })

        // A null or empty value shows the default tips string.
        mViewModel.limitedTipsContent.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tips_tv)?.setText(it)
            } else {
                findViewById<TextView>(R.id.tips_tv)?.setText(getString(R.string.limited_mode_tips))
            }
        })

        // Any emission, null included, ends loading and shows the content area; null additionally
        // shows the refresh row.
        mViewModel.limitedModeInfo.observe(this, Observer<GameLimitedModeInfo> {
            hideLoadingDialog()
            findViewById<ConstraintLayout>(R.id.limited_game_cl)?.visibility = View.VISIBLE
            it?.let { info ->
                mTapToRefreshLl?.visibility = View.GONE
                findViewById<TextView>(R.id.correct_tv)?.setText(StringBuilder().apply {
                    append(getText(R.string.limited_correct))
                    append(" ")
                    append(info.correctNum?.toString())
                })
                findViewById<TextView>(R.id.rank_tv)?.setText(StringBuilder().apply {
                    append(getText(R.string.limited_Rank))
                    append(" ")
                    append(info.rank?.toString())
                })
                // The label is built from the remaining count and the limit, e.g. 3 remaining out
                // of 5.
                findViewById<Button>(R.id.start_btn)?.setText(getString(R.string.limited_mode_start_challenge, leftCount(info).toString(), info.limitCnt?.toString()))
            } ?: run {
                mTapToRefreshLl?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Remaining count is limitCnt minus toCnt, e.g. 5 and 2 give 3 of 5. If either is null it is 0.
     */
    private fun leftCount(info: GameLimitedModeInfo): Int {
        // The result can be negative when toCnt exceeds limitCnt, e.g. 2 and 4 give -2, which
        // onStartBtnClick treats as no count left.
        return if (info.toCnt != null && info.limitCnt != null) info.limitCnt!! - info.toCnt!! else 0
    }

    private fun showLoadingDialog() {
        // Any dialog that is already showing is dismissed first, so a tap on the refresh row never
        // stacks a second dialog.
        hideLoadingDialog()
        mLoadingDialog = LoadingDialog.showLoading(this)
    }

    private fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog?.clear()
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, LimitedModeActivity::class.java))
        }
    }
}
