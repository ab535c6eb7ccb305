/*
 * Runs a card-flip reward screen. FlipCardInfoLogic's listener delivers the card list, the number
 * of opens left and a cooldown, and the presenter passes them on to the view. A flip sends a
 * reward request. On success the reward dialog opens at once if the flip animation has finished;
 * otherwise it waits until onFlipCardAnimEnd sees the same reward_key. The shared counter
 * mCanOpenNum drops by one per successful reward. checkCanOpenNum reads it to allow or block
 * flipping and to schedule a reload at zero. onDestroy cancels that reload and releases the dialog
 * and logic objects.
 */
package com.obsanor.luckycard.ui.luckycard

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.luckycard.R
import com.obsanor.luckycard.logic.FlipCardInfoLogic
import com.obsanor.luckycard.logic.LCNumAnimLogic
import com.obsanor.luckycard.logic.LcAdLogic
import com.obsanor.luckycard.ui.dialog.RewardCashDialog
import com.obsanor.luckycard.ui.dialog.RewardCoinDialog
import com.obsanor.network.model.CardInfo
import com.obsanor.report.task.LuckyCardReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LuckyCardPresenter(act: Activity?, iView: LuckyCardContract.View?) :
    BasePresenter<LuckyCardContract.View>(iView), LuckyCardContract.Presenter {

    var mAct: Activity? = null
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Starts at 0. checkCanOpenNum sets it to 3 or 2 when a threshold blocks flipping, and
     * addLuckyCountBtnClick passes it to LcAdLogic.
     */
    var mFlagAddCard = 0
    var mLcAdLogic: LcAdLogic? = null

    //请求下翻卡牌信息的逻辑
    var mFlipCardInfoLogic: FlipCardInfoLogic? = null

    //请求数金币，现金动画逻辑
    var mLcNumAnimLogic: LCNumAnimLogic? = null

    //目前可以开启的次数
    var mCanOpenNum = 0

    //上次奖励出错的卡牌信息
    var mLastCardInfo: CardInfo? = null

    //当前奖励的卡牌信息
    var mCurRewardCardInfo: CardInfo? = null

    /**
     * Holds the delayed reload launched at zero opens, so onDestroy can cancel it.
     */
    private var mRefreshJob: Job? = null

    /**
     * Each info result hides the loading dialog and stores the open count. It then either shows
     * the cooldown or re-runs the open-count gating.
     */
    private val mFlipCardListener = object : FlipCardInfoLogic.CardInfoListener {
        override fun onGetInfo(list: List<CardInfo>?, canOpenNum: Int, countdown: Long) {
            hideLoadingDialog()
            if (list != null) {
                // shuffled() returns a new randomly ordered list, so card positions change on
                // every load.
                mView?.setFlipCardInfoList(list.shuffled())
            }
            mCanOpenNum = canOpenNum
            mView?.setReduceText(mFlipCardInfoLogic?.getReduceTimeText())
            // The countdown arrives in seconds and is converted to milliseconds for the timer. The
            // reduce-cooldown button shows only when reducing is allowed and the reward ad is
            // ready.
            if (countdown > 0) {
                mView?.setCountTimerViewVisible(true)
                mFlipCardInfoLogic?.let {
                    if (it.mIsCanReduceCdTime) {
                        val isAdReady = AdLogic.getInstance().isAdReady("lucky_card_reduce_cd_reward")
                        mView?.setCdTimerBtnLlVisible(isAdReady)
                    } else {
                        mView?.setCdTimerBtnLlVisible(false)
                    }
                }
                mView?.startCountTime(countdown * 1000L)
            } else {
                mView?.setCountTimerViewVisible(false)
                checkCanOpenNum()
            }
        }
    }

    init {
        mAct = act
        mLcNumAnimLogic = LCNumAnimLogic(mView)
        mFlipCardInfoLogic = FlipCardInfoLogic()
        mFlipCardInfoLogic!!.setCardInfoListener(mFlipCardListener)
        mLcAdLogic = LcAdLogic()
    }

    fun checkToShowAd(act: Activity) {
        mLcAdLogic?.checkToShowAd(act)
    }

    private fun checkToShowRewardDialog(cardInfo: CardInfo?) {
        if (cardInfo == null) {
            return
        }
        // Type "2" opens the cash dialog and "1" the coin dialog; any other type shows nothing.
        // The reward animation is queued only when the dialog is dismissed.
        if (cardInfo.type == "2") {
            mAct?.let {
                val dialog = RewardCashDialog(it)
                dialog.setNum(cardInfo.quota)
                dialog.setOnDismissListener { dialog ->
                    mLcNumAnimLogic?.addRewardCardInfo(cardInfo)
                    checkToShowAd(it)
                }
                dialog.show()
            }
        } else if (cardInfo.type == "1") {
            mAct?.let {
                val dialog = RewardCoinDialog(it)
                dialog.setNum(cardInfo.quota)
                dialog.setOnDismissListener { dialog ->
                    mLcNumAnimLogic?.addRewardCardInfo(cardInfo)
                    checkToShowAd(it)
                }
                dialog.show()
            }
        }
    }

    /**
     * Clears both the retry card and the pending card and uses up one open. It also resets the
     * ad-added flag, so the next threshold at 6 or 3 needs another ad.
     */
    private fun handleCardRewardSuc(cardInfo: CardInfo?) {
        checkToShowRewardDialog(cardInfo)
        mLastCardInfo = null
        mCurRewardCardInfo = null
        mCanOpenNum = mCanOpenNum - 1
        if (AppLocalSaveUtil.getLuckyAddCountByAd()) {
            AppLocalSaveUtil.setLuckyAddCountByAd(false)
        }
        checkCanOpenNum()
    }

    override fun addLuckyCountBtnClick() {
        mLcAdLogic?.addLuckyCountBtnClick(mAct, mFlagAddCard, this)
    }

    override fun onFlipCardReward(cardInfo: CardInfo?) {
        // The report index counts up as opens run out: with 9 opens it reports 9-8=1, and with 2
        // opens it reports 8.
        if (mCanOpenNum > 1) {
            LuckyCardReport.playLuckyCard(9 - (mCanOpenNum - 1))
        }
        // With one open left no request is sent. The count goes to 0 and checkCanOpenNum schedules
        // the reload.
        if (mCanOpenNum == 1) {
            mCanOpenNum = 0
            checkCanOpenNum()
            return
        }
        //翻牌点击统计
        TaskGatherReport.gcTaskClickLuckyCard()

        mFlipCardInfoLogic?.onFlipCardReward(cardInfo) { isSuc, needRefresh ->
            hideLoadingDialog()
            if (isSuc) {
                mView?.let {
                    // If the flip animation is still running, the card is kept as pending and
                    // onFlipCardAnimEnd finishes the reward.
                    if (it.isFlipCardAnimEnd()) {
                        handleCardRewardSuc(cardInfo)
                    } else {
                        mCurRewardCardInfo = cardInfo
                    }
                }
                //翻牌成功统计
                TaskGatherReport.gcTaskSucLuckyCard(
                    cardInfo?.type,
                    cardInfo?.quota
                )
            } else {
                // On failure the presenter either reloads and drops the retry card, or keeps the
                // card so onCheckNoCanOpenCard can claim it again.
                if (needRefresh) {
                    refreshFlipCardInfo()
                    mLastCardInfo = null
                } else {
                    mLastCardInfo = cardInfo
                }
            }
            // Result code 0 means success and 1 means failure.
            if (isSuc) {
                LuckyCardReport.playLuckyCardRes(0, cardInfo?.quota, cardInfo?.type)
            } else {
                LuckyCardReport.playLuckyCardRes(1, cardInfo?.quota, cardInfo?.type)
            }
        }
    }


    override fun dropBtnClick() {
        showLoadingDialog()
        mFlipCardInfoLogic?.dropBtnClick()
    }

    override fun reduceCdRequest() {
        mLcAdLogic?.reduceCdRequest(mAct, mFlipCardInfoLogic, this)
    }

    override fun loadData() {
        showLoadingDialog()
        mLcNumAnimLogic?.loadData()
        mFlipCardInfoLogic?.getInfo()
    }

    /**
     * Gates flipping by the remaining opens. At exactly 6 or 3 flipping is blocked unless an ad
     * already added opens; the button text then offers 3 or 2 and mFlagAddCard is set to match.
     * Any other count above 1 allows flipping. At 1 the view auto-flips the last card, and at 0 or
     * below info is reloaded.
     */
    fun checkCanOpenNum() {
        if (mCanOpenNum > 6) {
            setCanFlipCard()
        } else if (mCanOpenNum == 6) {
            if (AppLocalSaveUtil.getLuckyAddCountByAd()) {
                setCanFlipCard()
            } else {
                setNotCanFlipCard()
                mView?.setAddCardsText(mAct?.getString(R.string.add_cards, 3))
                mFlagAddCard = 3
            }
        } else if (mCanOpenNum > 3) {
            setCanFlipCard()
        } else if (mCanOpenNum == 3) {
            if (AppLocalSaveUtil.getLuckyAddCountByAd()) {
                setCanFlipCard()
            } else {
                setNotCanFlipCard()
                mView?.setAddCardsText(mAct?.getString(R.string.add_cards, 2))
                mFlagAddCard = 2
            }

        } else if (mCanOpenNum > 1) {

            setCanFlipCard()
        } else if (mCanOpenNum == 1) {
            setCanFlipCard()
            mView?.autoFlipLastCard()

        } else if (mCanOpenNum <= 0) {
            // GlobalScope is not tied to the screen, so the job is stored for cancelling. The
            // reload runs on the main thread 3000 ms later.
            mRefreshJob = GlobalScope.launch {
                delay(3000)
                withContext(Dispatchers.Main) {
                    refreshFlipCardInfo()
                }

            }

        }
    }

    /**
     * 重新请求卡牌信息
     */
    override fun refreshFlipCardInfo() {
        showLoadingDialog()
        mFlipCardInfoLogic?.getInfo()
    }

    /**
     * 没有可翻的卡牌时，重新领取上次失败的奖励
     */
    override fun onCheckNoCanOpenCard() {
        // The retry card is cleared right after being resent. A new failure sets it again from the
        // callback.
        if (mLastCardInfo != null) {//上次领取失败
            showLoadingDialog()
            onFlipCardReward(mLastCardInfo)
            mLastCardInfo = null
        }
    }

    /**
     * 显示卡牌并允许翻牌
     */
    private fun setCanFlipCard() {
        mView?.showFlopCards()
        mView?.setCanOpenCard(true)
    }

    /**
     *  禁止翻牌并隐藏卡牌，广告就绪时显示增加次数按钮
     */
    private fun setNotCanFlipCard() {
        mView?.setCanOpenCard(false)
        mView?.hideFlopCards()
        val isAdReady = AdLogic.getInstance().isAdReady("lucky_card_add_count_reward")
        mView?.setAddFlipCountBtnVisible(isAdReady)
    }

    /**
     * Returns true to consume the click when card info has not loaded yet, and starts a reload
     * instead. If the logic object is null, the comparison with false fails and the click passes
     * through.
     */
    override fun onCardViewClickPre(): Boolean {
        //还未请求到卡牌信息
        if (mFlipCardInfoLogic?.isInfoRequestSuc() == false) {
            refreshFlipCardInfo()
            return true
        }
        return false
    }

    /**
     * 卡牌翻转动画播放完成
     * cardInfo 可能为空
     */

    override fun onFlipCardAnimEnd(cardInfo: CardInfo?) {
        // Only the card whose reward_key matches the pending reward is completed, so other cards'
        // animations are ignored.
        if (cardInfo != null && cardInfo.reward_key == mCurRewardCardInfo?.reward_key) { //只处理当前奖励的卡牌
            handleCardRewardSuc(cardInfo)
        }
    }

    override fun onDestroy() {
        // The pending reload is cancelled before mAct is cleared, so it cannot run against a
        // destroyed screen.
        mRefreshJob?.cancel()
        mLoadingDialog?.dismiss()
        mLoadingDialog?.clear()
        mLoadingDialog = null
        mFlipCardInfoLogic?.clear()
        mLcNumAnimLogic?.destroy()
        mAct = null
        super.onDestroy()
        // Asks the task manager to refresh its task list after the presenter has been torn down.
        ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
    }

    /**
     * Dismisses and clears the dialog but keeps the reference, which showLoadingDialog later
     * replaces.
     */
    private fun hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        mLoadingDialog?.clear()
    }

    /**
     * Clears any existing dialog first, so only the newest loading dialog stays tracked.
     */
    fun showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.clear()
        }
        mLoadingDialog = LoadingDialog.showLoading(mAct)
    }
}
