/*
 * Runs a game as a chain of fragment pages that come from the GameMode in the launching intent,
 * showing one page at a time in game_frame. The mode builds the pages with one shared listener,
 * and addPage links each page to the one after it, so a page calling next() makes the activity
 * swap in its successor. The page on screen decides whether back is allowed, whether the back
 * button shows, whether leaving needs confirmation and what the view model clears on destroy.
 * Errors posted on the event bus cover the page with a tap-to-retry view, and a tap hands the
 * event back to the current page.
 */
package com.obsanor.main.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.click
import com.obsanor.base.util.expandTouchArea
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R
import com.obsanor.main.dialog.OkClickListener
import com.obsanor.main.event.GameErrorEvent
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.ui.game.page.GamePage
import com.obsanor.main.viewmodel.GameViewModel
import com.obsanor.report.quiz.QuizReport
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class GameActivity : BaseSaveInfoActivity(), OkClickListener {

    private var mViewModel: GameViewModel? = null
    private var mDialog: BaseDialog? = null
    private var mGameMode: GameMode? = null
    private var mGamePage: GamePage? = null

    /**
     * Pages in the order the mode returned them, where each entry's next points to the entry after
     * it.
     */
    private var mPageList : MutableList<GamePage> = mutableListOf()
    private var mErrorView: View? = null

    /**
     * Every page gets this same listener, and a page's next() arrives here with its successor,
     * which is null for the last page, so changePage does nothing.
     */
    private val mPageListener = object : GamePage.PageListener {
        override fun next(frm: GamePage?) {
            changePage(frm)
        }
    }

    /**
     * Null pages are skipped without breaking the chain, so for [A, null, B] A.next becomes B.
     */
    private fun addPage(page: GamePage?) {
        page?.let {
            mPageList.lastOrNull()?.next = it
            mPageList.add(it)
        }
    }

    /**
     * Shows the page at once, while a null page leaves the current page and the back button
     * unchanged.
     */
    private fun changePage(page: GamePage?) {
        if (page != null) {
            mGamePage = page
            replaceFragmentNow(page, R.id.game_frame)
        } else {
            return
        }

        // mGamePage was set above, so isBackBtnVisible reads the new page, and the button shows
        // only if that page both allows back and wants the button.
        setBackBtnVisible(page.canBack() && isBackBtnVisible())

        // When the new page hides the back button, an exit dialog still open from an earlier page
        // is closed.
        if (!isBackBtnVisible()) {
            if (null != mDialog && mDialog!!.isShowing)
                mDialog!!.dismiss()
        }
    }

    /**
     * The mode must be read and initialised before initPage builds pages from it, and a missing
     * extra leaves mGameMode null, so no page is built and nothing is shown.
     */
    private fun initData() {
        mGameMode = intent?.getParcelableExtra(KEY_GAME_MODE) as? GameMode
        mGameMode?.onInit()

        mViewModel = ViewModelProvider(this).get(GameViewModel::class.java)
        initPage()
        mViewModel?.starGame(mGameMode)

        if (mPageList.isNotEmpty()) {
            changePage(mPageList[0])
        }
    }

    private fun initListener() {
        findViewById<ImageView?>(R.id.back_iv)?.expandTouchArea(20)
        findViewById<ImageView?>(R.id.back_iv)?.click {
            onBackPressed()
        }
    }

    private fun initPage() {
        mGameMode?.getPageList(mPageListener)?.forEach {
            addPage(it)
        }
    }

    private fun initView() {
        mErrorView = findViewById(R.id.tap_to_refresh_ll)
    }

    /**
     * These getters read the current page, and each returns true while no page is set.
     */
    private fun isBackBtnVisible() = mGamePage?.isBackBtnVisible() ?: true

    private fun isClearTopic() = mGamePage?.isClearTopic() ?: true

    private fun isNeedExitConfirmation() = mGamePage?.isNeedExitConfirmation() ?: true

    /**
     * While the error view is visible, back is always allowed so the user can leave a failed page
     * whatever the page itself says.
     */
    private fun isPageCanBack() = if (mErrorView?.visibility == View.VISIBLE) true else mGamePage?.canBack() ?: true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGameError(event: GameErrorEvent?) {
        setErrorVisible(true, event)
    }

    private fun retry(event: GameErrorEvent?) {
        mGamePage?.retry(event)
    }

    private fun setBackBtnVisible(isVisible: Boolean) {
        findViewById<ImageView?>(R.id.back_iv)?.visibility = if (isVisible) View.VISIBLE else
            View.GONE
    }

    /**
     * When showing, it uses the event's background or white, forces the back button on and arms a
     * tap that hides the view and retries with this event. When hiding, it restores the button
     * from isPageCanBack, which now sees the error view as gone.
     */
    private fun setErrorVisible(isVisible: Boolean, event: GameErrorEvent? = null) {
        LogUtil.Print.i(TAG, "setErrorVisible isVisible:$isVisible, " +
                " event:" + event?.page + ", " + event?.msg)
        if (isVisible) {
            event?.backgroundResId?.let {
                mErrorView?.setBackgroundResource(it)
            }?:let{
                mErrorView?.setBackgroundResource(android.R.color.white)
            }
            mErrorView?.visibility = View.VISIBLE
            setBackBtnVisible(true)
            mErrorView?.click {
                setErrorVisible(false)
                retry(event)
            }
        } else {
            mErrorView?.visibility = View.GONE
            setBackBtnVisible(isPageCanBack())
        }
    }

    /**
     * Does nothing when back is not allowed. Otherwise the mode shows its exit tip with this
     * activity as the OK listener, so confirming finishes the activity. mDialog is kept so
     * changePage can dismiss it.
     */
    override fun onBackPressed() {
        if (isPageCanBack()) {
            if (isNeedExitConfirmation()) {
                mDialog = mGameMode?.showExitTip(this, this)
            } else {
                onOkClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_game)
        // Views are looked up before initData, because showing the first page already sets the
        // back button.
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        // isClearTopic is read before mGamePage is cleared, because afterwards it would always
        // fall back to true.
        mViewModel?.onDestroy(isClearTopic())
        mGamePage = null
        mPageList.clear()
        super.onDestroy()
    }

    override fun onOkClick() {
        finish()
    }

    companion object {
        val TAG = LogUtil.Tag("GameAct")

        const val KEY_CATE       = "key_cate"
        const val KEY_GAME_MODE  = "key_game_mode"

        /**
         * If the user info is not valid, opens login with "force_login" and returns false.
         */
        private fun checkUserInfo(context: Context): Boolean {
            val loginService: ISPLoginMgr = ISPService.getService(ISPLoginMgr::class.java)
            if (!loginService.isUserInfoValid) {
                loginService.toLogin(context, "force_login")
                return false
            }
            return true
        }

        /**
         * Returns true only when the activity is launched, with the mode sent as an extra. It
         * reports 1 on launch, 4 when login is needed and 5 when context or mode is null, and a
         * failed start condition reports nothing.
         */
        fun startGame(gameMode: GameMode?, context: Context?) : Boolean {
            if (context != null && gameMode != null) {
                if (!checkUserInfo(context)) {
                    reportGameStart(gameMode, 4)
                    return false
                } else if (!gameMode.checkStartCondition(context)) {
                    return false
                } else {
                    val intent = Intent(context, GameActivity::class.java)
                    intent.putExtra(KEY_GAME_MODE, gameMode)
                    context.startActivity(intent)
                    reportGameStart(gameMode, 1)
                    return true
                }
            } else {
                reportGameStart(gameMode, 5)
                return false
            }
        }

        fun reportGameStart(gameMode: GameMode?, res: Int?) {
            // Only starts in LimitedMode are reported, and other modes are ignored.
            if (gameMode is LimitedMode) {
                QuizReport.quizltStartClick(res)
            }
        }
    }
}
