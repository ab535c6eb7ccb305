/*
 * Drives the wheel's spin button from the go-reward rewarded ad. Load events and readiness enable
 * or disable the button, and both turn-table ads are preloaded one second after construction. When
 * the next spin is listed in mGoViewAdList, checkGoViewAd shows the ad before the presenter
 * fetches a reward. clear detaches the view and the listener.
 */
package com.obsanor.promotion.logic

import android.app.Activity
import com.ixnobex.library.base.CommonEnv
import com.obsanor.adlogic.AdLogic
import com.obsanor.adlogic.ad.AdLoadListener
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.promotion.R
import com.obsanor.promotion.ui.frm.TurnFrmContract
import com.obsanor.report.AdReport
import com.obsanor.report.promotion.LotteryReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TurnAdLogic(private var mView: TurnFrmContract.View?, private var mGoViewAdList: List<Int>?) {

    private var isFinished = false

    /**
     * Only events for the go-reward ad change the button: loading or failing disables it, and a
     * completed load enables it.
     */
    private val mAdLoadListener = object : AdLoadListener() {
        override fun onLoadStart(id: String) {
            if (id == "turn_table_page_go_reward") {
                setRemainCountBtn(false)
            }
        }

        override fun onLoadSuccess(id: String) {
            if (id == "turn_table_page_go_reward") {
                setRemainCountBtn(true)
            }
        }

        override fun onLoadError(id: String, errorCode: Int, errorMsg: String) {
            if (id == "turn_table_page_go_reward") {
                setRemainCountBtn(false)
            }
        }
    }

    init {
        AdLogic.instance.addAdLoadListener(mAdLoadListener)
        setRemainCountBtnByAd()

        // Preloading runs on the main dispatcher in GlobalScope, independent of any lifecycle.
        GlobalScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                AdLogic.instance.prepare(CommonEnv.getContext(), "turn_table_page_close_dialog_reward")
                AdLogic.instance.prepare(CommonEnv.getContext(), "turn_table_page_go_reward")
            }
        }

    }


    /**
     * true: 当前有广告要展示
     */
    private fun checkNeedAd(mRetainCount: Int) =
        mGoViewAdList?.contains(mRetainCount + 1) ?: false


    private fun setRemainCountBtn(enable: Boolean) {
        // Once the free spins are finished, load events can no longer re-enable the button.
        if (isFinished) return
        mView?.setRemainCountBtnEnable(enable)
    }

    private fun setRemainCountBtnByAd() {
        if (AdLogic.instance.isAdReady("turn_table_page_go_reward")) {
            setRemainCountBtn(true)
        } else {
            setRemainCountBtn(false)
        }
    }

    /**
     * Checks mRetainCount + 1 against mGoViewAdList, so with mRetainCount 2 and a list of [3] an
     * ad is needed. Returns true whenever an ad was needed, whether it was shown or not.
     */
    fun checkGoViewAd(mRetainCount: Int, mAct: Activity, mPresenter: TurnFrmContract.Presenter?) = if (checkNeedAd(mRetainCount)) {
        val isReady = AdLogic.instance.isAdReady("turn_table_page_go_reward")
        val isLoading = AdLogic.instance.isAdLoading("turn_table_page_go_reward")
        if (isReady) {
            // Only a fully watched ad requests the reward; otherwise a toast says the ad was not
            // finished.
            AdLogic.instance.show(mAct, "turn_table_page_go_reward", { success ->
                AdLogic.instance.resetCallBk()
                if (success) {
                    mPresenter?.getLotteryReward(false)
                } else {
                    ToastUtil.showToastLong(mAct, R.string.task_watch_ad_no_finish)
                }
                LotteryReport.lotterySpinResNeedAd(mRetainCount + 1, success, true, false)
            }, null)
        } else {
            //弹出插屏广告准备中界面
            LotteryReport.lotterySpinResNeedAd(mRetainCount + 1, false, isReady, false)
            mView?.showAdsNotReadyDialog()
        }
        // Reported for every needed-ad attempt, with readiness and loading sampled before showing.
        AdReport.userToWatch(
            "turn_table_page_go_reward", isReady, isLoading,
            AdConfigLogic.isRandomUpload()
        )
        true
    } else {
        false
    }

    fun clear() {
        mView = null
        // Removes the listener so the shared AdLogic no longer holds this instance.
        AdLogic.instance.removeAdLoadListener(mAdLoadListener)
    }


    fun setTurnFreeFinished() {
        isFinished = true
        mView?.setRemainCountBtnFinished()
    }

    fun setTurnFreeNoFinished(mRetainCount: Int) {
        if (checkNeedAd(mRetainCount)) {
            setRemainCountBtnByAd()
        } else {
            setRemainCountBtn(true)
        }
    }
}
