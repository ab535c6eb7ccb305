/*
 * Runs the ads on the slot page: it prepares two rewarded ads, keeps the remaining-count button
 * enabled only when the next spin can go ahead, and shows ads before or after a spin. AdLogic load
 * events and presenter calls both reach the view through setRemainCountBtn, which stops updating
 * it once setTurnFreeFinished has run. Call clear when the page closes.
 */
package com.obsanor.slot.logic

import android.app.Activity

import com.obsanor.adlogic.AdLogic
import com.obsanor.adlogic.ad.AdLoadListener
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.config.SlotConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.task.SlotReport
import com.obsanor.slot.ui.slot.SlotContract
import com.obsanor.slot.ui.slot.SlotPresenter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @desc：slot page广告相关的逻辑
 */
class SlotAdLogic(
    private var mView: SlotContract.View?,
    private var mAct: Activity?,
    private val mPresenter: SlotPresenter?
) {

    /**
     * 是否结束，之后不能再调用view层
     */
    private var isFinished = false

    /**
     * 观看广告次数列表,从1开始
     */
    private val mGoViewAdList: List<Int>

    /**
     * Only go-reward ad events count: a load start or error disables the button and a success
     * enables it, so the button tracks that ad while it loads.
     */
    private val mAdLoadListener = object : AdLoadListener() {
        override fun onLoadError(id: String, errorCode: Int, errorMsg: String) {
            if (AD_SLOT_GO_REWARD == id) {
                setRemainCountBtn(false)
            }
        }

        override fun onLoadStart(id: String) {
            if (AD_SLOT_GO_REWARD == id) {
                setRemainCountBtn(false)
            }
        }

        override fun onLoadSuccess(id: String) {
            if (AD_SLOT_GO_REWARD == id) {
                setRemainCountBtn(true)
            }
        }

    }

    /**
     * Runs after the fields above are set, so mAdLoadListener already exists when registered. The
     * last call sets the button's first state from the go-reward ad's readiness.
     */
    init {
        // 初始化，先拉广告
        GlobalScope.launch {
            // Prepares the reward-dialog ad and the free-spin ad, after one second, on the main thread.
            delay(1000)
            withContext(Dispatchers.Main) {
                AdLogic.getInstance().prepare(mAct, AD_SLOT_REWARD)
                AdLogic.getInstance().prepare(mAct, AD_SLOT_GO_REWARD)
            }
        }
        // 监听广告加载状态
        AdLogic.getInstance().addAdLoadListener(mAdLoadListener)
        // 获取看广告的次数列表
        val goViewListStr = SlotConfigLogic.getSlotGoViewAd()
        val goViewAds = goViewListStr.split(",")
        // Entries that are not integers become -1, so "3,x,5" yields [3, -1, 5]; toIntOrNull does
        // not trim, so " 5" also becomes -1.
        mGoViewAdList = goViewAds.map { s -> s.toIntOrNull() ?: -1 }
        if (RunTime.isDebug) {
            LogUtil.i(TAG, "go view ad list: ${mGoViewAdList.toIntArray().contentToString()}")
        }
        // 设置remain count button
        setRemainCountBtnByAd()
    }

    /**
     * After this, setRemainCountBtn ignores load events, so a late load success cannot re-enable
     * the button.
     */
    fun setTurnFreeFinished() {
        isFinished = true
        mView?.setRemainCountBtnFinished()
    }

    fun setTurnFreeNoFinished(mRetainCount: Int) {
        // 判断是否需要看广告
        if (checkNeedAd(mRetainCount)) {
            setRemainCountBtnByAd()
        } else {
            setRemainCountBtn(true)
        }
    }

    /**
     * The next count is checked: with list [3, 5], a count of 2 gives 3 and needs an ad, while 3
     * gives 4 and does not.
     */
    private fun checkNeedAd(mRetainCount: Int): Boolean {
        return mGoViewAdList.contains(mRetainCount + 1)
    }

    private fun setRemainCountBtn(enable: Boolean) {
        if (isFinished) {
            return
        }
        mView?.setRemainCountBtnEnable(enable)
    }

    /**
     * 根据广告是否就绪设置按钮是否可用
     */
    private fun setRemainCountBtnByAd() {
        if (AdLogic.getInstance().isAdReady(AD_SLOT_GO_REWARD)) {
            setRemainCountBtn(true)
        } else {
            setRemainCountBtn(false)
        }
    }

    /**
     * Returns true whenever the next spin needs an ad, even if the ad was not ready, so the caller
     * should not start the spin itself. A finished ad sends the reward request; an unfinished one
     * only shows a toast.
     */
    fun checkGoViewAd(cnt: Int): Boolean {
        if (checkNeedAd(cnt)) {
            // 需要看广告
            val isReady = AdLogic.getInstance().isAdReady(AD_SLOT_GO_REWARD)
            val isLoading = AdLogic.getInstance().isAdLoading(AD_SLOT_GO_REWARD)
            if (isReady) {
                // 看广告
                AdLogic.getInstance().show(mAct, AD_SLOT_GO_REWARD, { finish ->
                    AdLogic.getInstance().resetCallBk()
                    if (finish) {
                        // 开始抽奖
                        mPresenter?.sendSlotRewardRequest(false)
                    } else {
                        ToastUtil.showToastLong(mAct, com.obsanor.promotion.R.string.task_watch_ad_no_finish)
                    }
                    // 埋点
                    SlotReport.slotResNeedAd(cnt, finish, true, false)
                }, null)
            } else {
                // 还没有广告
                // 埋点
                SlotReport.slotResNeedAd(cnt, false, isReady, false)
                // 弹窗提示
                mPresenter?.showAdsNotReadyDialog()
            }
            // 上报
            AdReport.userToWatch(AD_SLOT_GO_REWARD, isReady, isLoading, AdConfigLogic.isRandomUpload())
            return true
        }
        return false
    }

    /**
     * 检查是否需要在抽中后展示广告
     */
    fun checkToShowAdAfterReward(mSlotCurCntReport: Int?, quota: String?, isUserCoinForSlot: Boolean) {
        // Readiness is read once and reused, so the show decision, both reports and the have_ad or
        // no_ad result agree.
        val isReady = AdLogic.getInstance().isAdReady(AD_SLOT_REWARD)
        val isLoading = AdLogic.getInstance().isAdLoading(AD_SLOT_REWARD)
        if (isReady) {
            AdLogic.getInstance().show(mAct, AD_SLOT_REWARD, { finish ->
                AdLogic.getInstance().resetCallBk()
                // 检查广告是否看完
                if (mSlotCurCntReport != null) {
                    SlotReport.slotResNeedAd(mSlotCurCntReport, finish, true, isUserCoinForSlot)
                }
            }, null)
        } else {
            // Without a count, the SlotReport calls are skipped, but AdReport.userToWatch below is
            // still sent.
            if (mSlotCurCntReport != null) {
                SlotReport.slotResNeedAd(mSlotCurCntReport, false, isReady, isUserCoinForSlot)
            }
        }
        // 展示上报
        AdReport.userToWatch(AD_SLOT_REWARD, isReady, isLoading, AdConfigLogic.isRandomUpload())
        // 结果上报
        if (mSlotCurCntReport != null) {
            SlotReport.slotRes(mSlotCurCntReport, quota, "", if (isReady) "have_ad" else "no_ad", isUserCoinForSlot)
        }
    }

    /**
     * Needed when the page closes, because init registered the listener with the object from
     * AdLogic.getInstance(); afterwards view calls do nothing.
     */
    fun clear() {
        mAct = null
        mView = null
        AdLogic.getInstance().removeAdLoadListener(mAdLoadListener)
    }

    companion object {
        private val TAG = LogUtil.Tag("SlotAdLogic")
        private const val AD_SLOT_GO_REWARD = "slot_page_go_reward"
        private const val AD_SLOT_REWARD = "slot_reward_dialog_reward"
    }

}
