/*
 * Runs the three ad placements of the lucky card screen. Building the object asks AdLogic to
 * prepare each placement so it may be loaded by the time a button is pressed. reduceCdRequest and
 * addLuckyCountBtnClick show their reward ad only when it is already loaded and act on the result
 * in the ad callback, while checkToShowAd calls show for the interstitial without checking
 * readiness. Every path reports the ready and loading state through AdReport.userToWatch, whether
 * or not an ad is shown.
 */
package com.obsanor.luckycard.logic

import android.app.Activity

import com.ixnobex.library.base.CommonEnv
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.luckycard.LuckyConstant
import com.obsanor.luckycard.R
import com.obsanor.luckycard.ui.luckycard.LuckyCardPresenter
import com.obsanor.report.AdReport
import com.obsanor.report.task.LuckyCardReport

class LcAdLogic {

    init {
        AdLogic.getInstance().prepare(
            CommonEnv.getContext(),
            "lucky_card_reward_dialog_interstitial"
        )
        AdLogic.getInstance().prepare(
            CommonEnv.getContext(),
            "lucky_card_reduce_cd_reward"
        )
        AdLogic.getInstance().prepare(
            CommonEnv.getContext(),
            "lucky_card_add_count_reward"
        )
    }

    fun reduceCdRequest(
        mAct: Activity?,
        mFlipCardInfoLogic: FlipCardInfoLogic?,
        lcPresenter: LuckyCardPresenter?
    ) {
        // Read before showing, so the report records the state at the moment of the click.
        val isReady = AdLogic.getInstance().isAdReady("lucky_card_reduce_cd_reward")
        val isLoading = AdLogic.getInstance().isAdLoading("lucky_card_reduce_cd_reward")
        if (isReady) {
            AdLogic.getInstance().show(mAct, "lucky_card_reduce_cd_reward", { success ->
                AdLogic.getInstance().resetCallBk()
                if (success) {
                    mFlipCardInfoLogic?.let {
                        // The cooldown request is sent only when the last flip info allowed it;
                        // the loading dialog is shown first.
                        if (it.mIsCanReduceCdTime) {
                            lcPresenter?.showLoadingDialog()
                            it.reduceCdRequest()
                        }
                    }
                } else {
                    ToastUtil.showToastLong(mAct, R.string.task_watch_ad_no_finish)
                }
                // Reported for both finished and unfinished views.
                LuckyCardReport.playLuckyCardForward(success)
            }, null)
        }
        // Runs even when the ad is not ready, and in that case nothing else happens.
        AdReport.userToWatch(
            "lucky_card_reduce_cd_reward",
            isReady,
            isLoading,
            AdConfigLogic.isRandomUpload()
        )
    }

    fun checkToShowAd(act: Activity) {

        val isReady =
            AdLogic.getInstance().isAdReady("lucky_card_reward_dialog_interstitial")
        val isLoading =
            AdLogic.getInstance()
                .isAdLoading("lucky_card_reward_dialog_interstitial")
        AdReport.userToWatch(
            "lucky_card_reward_dialog_interstitial",
            isReady,
            isLoading,
            AdConfigLogic.isRandomUpload()
        )
        // Called whether or not the ad is ready.
        AdLogic.getInstance().show(
            act,
            "lucky_card_reward_dialog_interstitial"
        )
    }

    fun addLuckyCountBtnClick(mAct: Activity?, mFlagAddCard: Int, lcPresenter: LuckyCardPresenter?) {
        val isReady = AdLogic.getInstance().isAdReady("lucky_card_add_count_reward")

        val isLoading = AdLogic.getInstance().isAdLoading("lucky_card_add_count_reward")

        if (isReady) {
            AdLogic.getInstance().show(mAct, "lucky_card_add_count_reward", { success ->
                AdLogic.getInstance().resetCallBk()
                if (success) {
                    // Stores the ad bonus locally before asking the presenter to recount how many
                    // cards can be opened.
                    AppLocalSaveUtil.setLuckyAddCountByAd(true)
                    lcPresenter?.checkCanOpenNum()
                } else {
                    ToastUtil.showToastLong(mAct, R.string.task_watch_ad_no_finish)
                }
                // Only the three-card and two-card values are reported; any other flag, for
                // example 1, skips the report.
                if (mFlagAddCard == LuckyConstant.ADD_CARDS_THREE_BY_AD
                    || mFlagAddCard == LuckyConstant.ADD_CARDS_TWO_BY_AD
                ) {
                    LuckyCardReport.playLuckyCardMore(mFlagAddCard, success)
                }
            }, null)
        }
        AdReport.userToWatch(
            "lucky_card_add_count_reward",
            isReady,
            isLoading,
            AdConfigLogic.isRandomUpload()
        )
    }
}
