/*
 * Loading page that submits the answer through a view model chosen by the mode's type and moves to
 * the next page once the model reports ready. A failure message is posted as a GameErrorEvent,
 * which the hosting activity shows as a retry view, and retry submits again. When the model flags
 * an ad as ready, the page shows the ad for "game_page_submit_answer" and reports it.
 */
package com.obsanor.main.ui.game.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.util.LogUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.main.R
import com.obsanor.main.event.GameErrorEvent
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.mode.NormalMode
import com.obsanor.main.viewmodel.game.AbsGameLoadingVM
import com.obsanor.main.viewmodel.game.limited.LimitedLoadingVM
import com.obsanor.main.viewmodel.game.normal.NormalLoadingVM
import com.obsanor.report.AdReport
import org.greenrobot.eventbus.EventBus

class LoadingFrm(gameMode: GameMode, listener: PageListener?) : GamePage(gameMode, listener) {
    private var mLoadingViewModel: AbsGameLoadingVM? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_game_loading, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Only NormalMode and LimitedMode get a view model, so for any other mode it stays null and
     * every call on it below does nothing.
     */
    private fun initData() {
        if (gameMode is NormalMode) {
            mLoadingViewModel = ViewModelProvider(this).get(NormalLoadingVM::class.java)
        } else if (gameMode is LimitedMode) {
            mLoadingViewModel = ViewModelProvider(this).get(LimitedLoadingVM::class.java)
        }
        // Observers are attached before the answer is submitted, so the page is already listening
        // when the request starts.
        observerData()

        mLoadingViewModel?.submitAnswer()
    }

    private fun observerData() {
        mLoadingViewModel?.isReady?.observe(this, Observer {
            // Only an explicit true moves on, while false or null is ignored.
            if (it == true) {
                next()
            }
        })
        mLoadingViewModel?.failResult?.observe(this, Observer {
            // Null or empty messages raise no error.
            if (it?.isNotEmpty() == true) {
                onRequestError(it)
            }
        })

        mLoadingViewModel?.isAdReady?.observe(this, Observer {
            if (it == true) {
                // Ready and loading are read before show(), so the report gives the ad's state at
                // the moment it was asked to show.
                var ready = AdLogic.getInstance().isAdReady("game_page_submit_answer")
                var loading = AdLogic.getInstance().isAdLoading("game_page_submit_answer")
                AdLogic.getInstance().show(activity, "game_page_submit_answer")
                AdReport.userToWatch("game_page_submit_answer", ready, loading, AdConfigLogic.isRandomUpload())
                mLoadingViewModel?.reportAdLoadSuc()
            }
        })
    }

    private fun onRequestError(msg: String?) {
        // Tags the event with this page's TAG and a yellow background for the error view.
        EventBus.getDefault().post(GameErrorEvent(TAG.toString(), msg, R.drawable.bg_game_yellow))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The name must be set before super, which reports the create state under name, or it
        // would be reported as empty.
        name = NAME
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so the view model already exists here unless
        // the mode matched neither type.
        mLoadingViewModel?.showAd()
    }

    override fun retry(event: GameErrorEvent?) {
        super.retry(event)
        mLoadingViewModel?.submitAnswer()
    }

    /**
     * The back button stays hidden, so the activity also closes any open exit dialog when this
     * page is shown.
     */
    override fun isBackBtnVisible() = false

    companion object {
        val TAG = LogUtil.Tag("LoadingPage")
        const val NAME = "LoadingPage"

        fun getFrm(gameMode: GameMode, listener: PageListener?) : LoadingFrm {
            return LoadingFrm(gameMode, listener)
        }
    }
}
