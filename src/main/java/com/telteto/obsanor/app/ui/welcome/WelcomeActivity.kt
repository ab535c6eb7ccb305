/*
 * Acts as the launch screen: it records a startup timing split, makes the status bar translucent
 * and reports any incoming app link or deep link. It then hands loading to a WelcomePresenter,
 * which later calls back through openMainAct or openForceUpdateAct. The presenter is created once
 * and kept in mPresenter, and every launch or new intent asks it to load again.
 */
package com.telteto.obsanor.app.ui.welcome

import android.content.Intent
import android.os.Bundle
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.ui.center.GameCenterActivity
import com.obsanor.base.qmui.QMUIStatusBarHelper
import com.obsanor.base.timer.TimerLoggerUtil
import com.obsanor.base.ui.BaseActivity
import com.obsanor.report.GameReport

class WelcomeActivity : BaseActivity(), WelcomeContract.View {

    private var mPresenter: WelcomeContract.Presenter? = null

    /**
     * A VIEW intent whose last path segment is "download" is reported as an app link. Otherwise, a
     * "wingoquiz" scheme is reported as a deep link with its query. Loading continues whatever the
     * intent holds.
     */
    private fun handleIntent(intent: Intent?) {
        val action = intent?.action
        val data = intent?.data
        if (Intent.ACTION_VIEW == action) {
            if ("download" == data?.lastPathSegment) {
                GameReport.applinkAct(data)
            } else if ("wingoquiz" == data?.scheme) {
                GameReport.deeplinkAct(data.query)
            }
        }

        initPresenter()
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            // the presenter registers itself with this view
            WelcomePresenter(this, this)
        }
        // If construction never reached setPresenter, mPresenter stays null and nothing loads.
        // Because this runs on every call, onNewIntent reloads with the same presenter.
        mPresenter?.loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TimerLoggerUtil.addSplit("start_up", "wel_create")
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        setContentView(R.layout.act_welcome)
        isInitialized = true
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun setPresenter(presenter: WelcomeContract.Presenter?) {
        mPresenter = presenter
    }

    override fun openForceUpdateAct() {
        // Only closes this screen; no other screen is started here.
        finish()
    }

    override fun openMainAct() {
        TimerLoggerUtil.addSplit("start_up", "start_game_act")
        val intent = Intent(this, GameCenterActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getPresenter(): WelcomeContract.Presenter? {
        return mPresenter
    }

    companion object {

        /**
         * Process-wide flag set at the end of onCreate and never cleared in this class.
         */
        var isInitialized = false
    }
}
