/*
 * Runs a slot-machine spin screen with a free button and a coin-paid button. A tap passes ordered
 * guards (no spin running, network up, lottery info and counts loaded, enough coins, daily limit
 * not reached) before sendSlotRewardRequest asks for a prize. The reply goes through SlotUILogic
 * into afterGetSlotRewardInfo, which bumps the local count and picks the wheel stop. scrollFinish
 * then turns the outcome into a reward, try-next or retry dialog and unlocks taps. loadData starts
 * the info load, and onGetLotteryInfo sets up the wheel and fee button before requesting counts.
 */
package com.obsanor.slot.ui.slot

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.ui.dialog.CoinOrCashShortageDialog
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.promotion.logic.LotteryRewardLogic
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.report.task.SlotReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.slot.R
import com.obsanor.slot.logic.SlotAdLogic
import com.obsanor.slot.logic.SlotUILogic
import com.obsanor.slot.logic.info.SlotInfoLogic
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.logic.RewardDialogLogic
import com.obsanor.task.logic.act.ActFinishLogic

class SlotPresenter(
    private var mAct: Activity?,
    iView: SlotContract.View
) : BasePresenter<SlotContract.View>(iView), SlotContract.Presenter {
    /**
     * Nullable so onDestroy can drop them; every use goes through ?. so calls after destroy do
     * nothing.
     */
    private var mSlotUILogic: SlotUILogic? = SlotUILogic(iView, mAct)
    private var mSlotAdLogic: SlotAdLogic? = SlotAdLogic(iView, mAct, this)
    /**
     * Created on the first spin request and reused; its mLotteryRewardInfo holds the latest prize
     * read by scrollFinish, showRewardDialog and checkToShowAd.
     */
    private var mSlotRewardLogic: LotteryRewardLogic? = null
    private val mSlotInfoLogic = SlotInfoLogic()
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Set in sendSlotRewardRequest and cleared only at the end of scrollFinish, so both click
     * handlers ignore taps during a request or spin.
     */
    private var isSlotScrolling = false
    /**
     * True only when the request succeeded and the prize name is not "#none".
     */
    private var isRewardSuc = false
    /**
     * Set true at each request and false once a prize dialog is shown; the close dialog receives
     * it.
     */
    private var isNeedShowAdAfterReward = false
    private var isShowRetryDialog = false
    /**
     * Remembers which button started the current spin, so counts, ads, retry and reports use the
     * matching side.
     */
    private var isUserCoinForSlot = false
    private var mMsg = ""

    /**
     * When checkToFinish returns true nothing more happens; otherwise the close-confirm dialog
     * gets the fee cost and the pending-ad flag.
     */
    override fun checkToFinishActivity() {
        mSlotUILogic?.let {
            if (it.checkToFinish()) {
                return
            }
        }
        val needCost = mSlotInfoLogic.feeCost
        mSlotUILogic?.showSlotCloseTryDialog(needCost, isNeedShowAdAfterReward)
    }

    override fun clickToFeeScroll() {
        if (isSlotScrolling) {
            return
        }

        SlotReport.gcDailyPlaySlot(true)

        // Network is checked before config so an offline tap does not start a reload.
        val isConnected = NetworkUtil.isNetworkConected(mAct)
        if (!isConnected) {
            SlotReport.slotResNetworkErr(true)
            return
        } else {
            if (checkLoadSlotConfig()) return
        }

        val needFee = mSlotInfoLogic.feeCost
        val userService = ISPService.getService(ISPTaskMgr::class.java)
        val score = userService.getUserTaskInfo()?.score
        // Without a known score the tap only triggers a score load and ends; the user must tap
        // again.
        if (score == null) {
            //加载用户积分数；
            ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
            return
        }

        // Example: feeCost 50 and score 30 gives 50 > 30, so the shortage dialog opens and no
        // request goes out; equal values pass.
        if (needFee > score) {
            //不够的时候，应该去显示用户钱不够的对话框
            mAct?.let {
                val coinShortageDialog = CoinOrCashShortageDialog(it)
                coinShortageDialog.setType(1)
                coinShortageDialog.show()
            }

            return
        }

        if (mSlotInfoLogic.isGetLotteryInfoSuc && mSlotInfoLogic.isGetLotteryCntInfoSuc) {
            //每日的最大次数够了，显示提示对话框
            if (mSlotInfoLogic.feeCnt >= mSlotInfoLogic.feeMax) {
                mSlotUILogic?.showFreeLimitDialog()
                SlotReport.slotResTimesFull(true)
                return
            }
        }
        // The request is sent only from the notice dialog's callback.
        mSlotUILogic?.checkToShowFeeNoticeDialog(needFee) {
            sendSlotRewardRequest(true)
        }
    }

    override fun clickToScroll() {
        if (isSlotScrolling) {
            return
        }

        SlotReport.gcDailyPlaySlot(false)

        if (!NetworkUtil.isNetworkConected(mAct)) {
            SlotReport.slotResNetworkErr(false)
            return
        }

        if (checkLoadSlotConfig()) return

        if (mSlotInfoLogic.isGetLotteryInfoSuc && mSlotInfoLogic.isGetLotteryCntInfoSuc) {
            //每日的最大次数够了，显示提示对话框,不让用户去点击后面的逻辑了
            if (mSlotInfoLogic.freeCnt >= mSlotInfoLogic.freeMax) {
                mSlotUILogic?.showFreeLimitDialog()
                SlotReport.slotResTimesFull(false)
                return
            }
        }

        val freeCnt = mSlotInfoLogic.freeCnt

        // A true result means the ad path took over this tap and no request is sent here.
        if (mSlotAdLogic?.checkGoViewAd(freeCnt) == true) return

        sendSlotRewardRequest(false)
    }

    override fun loadData() {
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
        getLotteryInfo()
    }

    /**
     * Clearing the singleton's dismiss listener stops a later dismiss from running checkToShowAd
     * on this destroyed presenter.
     */
    override fun onDestroy() {
        mAct = null
        mLoadingDialog?.clear()
        mLoadingDialog = null
        mSlotUILogic?.clear()
        mSlotUILogic = null
        mSlotAdLogic?.clear()
        mSlotAdLogic = null
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)

        ISPService.getService(ISPTaskMgr::class.java).loadTaskList(true)
        super.onDestroy()
    }

    fun showAdsNotReadyDialog() {
        mView?.showAdsNotReadyDialog()
    }

    /**
     * Returns true when a load had to be restarted, with info checked before counts, so the caller
     * drops the tap.
     */
    private fun checkLoadSlotConfig(): Boolean {
        if (!mSlotInfoLogic.isGetLotteryInfoSuc) {
            showLoadingDialog()
            getLotteryInfo()
            SlotReport.slotResRewardErr()
            return true
        }
        if (!mSlotInfoLogic.isGetLotteryCntInfoSuc) {
            showLoadingDialog()
            getSlotCount()
            SlotReport.slotResRewardErr()
            return true
        }
        return false
    }

    /**
     * A failed request or a "#none" prize both make the wheel stop at a no-reward position.
     */
    private fun checkSlotRewardInfo(isSuc: Boolean) {
        if (isSuc) {
            val rewardInfo = mSlotRewardLogic?.mLotteryRewardInfo
            if (rewardInfo != null && rewardInfo.name != "#none") {
                isRewardSuc = isSuc
                val num = mSlotInfoLogic.getRewardNum(rewardInfo)
                mView?.startScroll(num)
            } else {
                setNoRewardScrollNum()
                isRewardSuc = false
            }
        } else {
            isRewardSuc = false
            setNoRewardScrollNum()
        }
    }

    /**
     * The count passed matches the button that started this spin.
     */
    private fun checkToShowAd() {
        val rewardInfo = mSlotRewardLogic?.mLotteryRewardInfo
        val actualCount = if (isUserCoinForSlot) {
            mSlotInfoLogic.feeCnt
        } else {
            mSlotInfoLogic.freeCnt
        }
        mSlotAdLogic?.checkToShowAdAfterReward(
            actualCount,
            rewardInfo?.quota,
            isUserCoinForSlot
        )
    }

    private fun getLotteryInfo() {
        mSlotInfoLogic.getLotteryInfo(this)
    }

    private fun getSlotCount() {
        mSlotInfoLogic.getLotteryCntInfo()
    }

    private fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

    private fun refreshUserTaskInfo() {
        val userService = ISPService.getService(ISPTaskMgr::class.java)
        userService.loadUserTaskInfo(true)
    }

    private fun setNoRewardScrollNum() {
        val num = mSlotInfoLogic.getNoRewardNum()
        mView?.startScroll(num)
    }

    /**
     * The previous dialog is cleared before being replaced so only one is referenced.
     */
    private fun showLoadingDialog() {
        mLoadingDialog?.clear()
        mLoadingDialog = LoadingDialog.showLoading(mAct)
    }

    /**
     * Retry re-enters the same click handler, so every guard runs again.
     */
    private fun showRetryDialog() {
        mSlotUILogic?.showNetworkErrorRetryDialog {
            if (isUserCoinForSlot) {
                clickToFeeScroll()
            } else {
                clickToScroll()
            }
        }
    }

    /**
     * The listener is registered before the dialog and unregisters itself on dismiss before
     * checking for an ad. Type "4" maps to prize "2" and type "2" to prize "1"; any other type
     * skips the finish dialog and only refreshes user task info.
     */
    private fun showRewardDialog() {
        val rewardInfo = mSlotRewardLogic?.mLotteryRewardInfo
        RewardDialogLogic.getInstance()
            .setRewardDialogDismissListener(object : RewardDialogLogic.RewardDialogDismissListener {
                override fun onDismiss() {
                    RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
                    checkToShowAd()
                }
            })

        var showDialog = false
        var prize = ""

        when {
            rewardInfo?.type == "4" -> {
                showDialog = true
                prize = "2"
            }
            rewardInfo?.type == "2" -> {
                showDialog = true
                prize = "1"
            }
        }

        if (showDialog) {
            ActFinishLogic.onActFinish(
                mAct, true, "gc_slot",
                rewardInfo?.quota, prize, "gc_slot", true, false
            )
        } else {
            refreshUserTaskInfo()
        }
    }

    private fun showTryNextDialog() {
        // Chosen by the side that started the spin, for the report only.
        val actualCount = if (isUserCoinForSlot) {
            mSlotInfoLogic.feeCnt
        } else {
            mSlotInfoLogic.freeCnt
        }
        mSlotUILogic?.showTryNextDialog()
        SlotReport.slotRes(actualCount, "0", mMsg, "no_ad", isUserCoinForSlot)
    }

    /**
     * On failure only the loading dialog is hidden.
     */
    fun onGetLotteryCnt(isSuc: Boolean) {
        hideLoadingDialog()
        if (!isSuc) return

        mSlotInfoLogic.run {
            val nowFreeCount = freeCnt.toString()
            val freeMaxCount = freeMax.toString()
            val freeText = mAct?.getString(R.string.slot_count, nowFreeCount, freeMaxCount)
            freeText?.let { mView?.setFreeBtnCountInfo(it) }

            // Example: freeCnt 3 and freeMax 3 marks free spins finished; freeCnt 1 passes 1 to
            // the not-finished path.
            if (nowFreeCount.toInt() >= freeMaxCount.toInt()) {
                mSlotAdLogic?.setTurnFreeFinished()
            } else {
                mSlotAdLogic?.setTurnFreeNoFinished(nowFreeCount.toInt())
            }

            val feeCount = feeCnt.toString()
            val feeMaxCount = feeMax.toString()
            val feeText = mAct?.getString(R.string.slot_count, feeCount, feeMaxCount)
            feeText?.let { mView?.setFeeBtnCountInfo(it) }

            // Example: feeCnt 2 of feeMax 5 enables the fee button; 5 of 5 disables it.
            mView?.setFeeBtnState(feeCount.toInt() < feeMaxCount.toInt())
        }
    }

    /**
     * A null list leaves the wheel as is, but the fee button setup and count load still run.
     */
    fun onGetLotteryInfo(list: List<LotteryInfo>?) {
        list?.let { mView?.initWheel(it) }

        //打赏的按钮

        val needFee = mSlotInfoLogic.feeCost
        // A cost of zero or less hides the fee button.
        if (needFee <= 0) {
            mView?.hideFeeBtn()
        } else {
            mView?.showFeeBtn()
            mView?.setFeeBtnText(mAct?.getString(R.string.fee_btn_text, needFee.toString()))
        }

        hideLoadingDialog()
        getSlotCount()
    }

    fun afterGetSlotRewardInfo(msg: String, isShowRetry: Boolean, isSuc: Boolean) {
        mMsg = msg
        this.isShowRetryDialog = isShowRetry

        // The local count rises only on success and before the stop position is chosen;
        // getSlotCount then reloads the counts.
        if (isSuc) {
            if (isUserCoinForSlot) {
                mSlotInfoLogic.getAndIncFeeCnt()
            } else {
                mSlotInfoLogic.getAndIncFreeCnt()
            }
        }

        checkSlotRewardInfo(isSuc)
        getSlotCount()
    }

    /**
     * Reached after the wheel stops; exactly one dialog path runs, and the scroll lock is released
     * last.
     */
    override fun scrollFinish() {
        if (isRewardSuc) {
            if (mSlotRewardLogic?.mLotteryRewardInfo != null) {
                isNeedShowAdAfterReward = false
                showRewardDialog()
                TaskGatherReport.gcTaskSucDailySlot()
            } else {
                // Taken if the prize info became null after checkSlotRewardInfo set the success
                // flag.
                showTryNextDialog()
                refreshUserTaskInfo()
            }
        } else {
            if (isShowRetryDialog) {
                // Cleared first so the retry dialog shows once per reply.
                isShowRetryDialog = false
                showRetryDialog()
            } else {
                showTryNextDialog()
            }
            refreshUserTaskInfo()
        }

        isSlotScrolling = false
    }

    fun sendSlotRewardRequest(userCoin: Boolean) {
        // Flags are set before the request so the callbacks and scrollFinish see this spin's side.
        isSlotScrolling = true
        isUserCoinForSlot = userCoin
        isNeedShowAdAfterReward = true
        if (mSlotRewardLogic == null) {
            mSlotRewardLogic = LotteryRewardLogic()
        }
        val lotteryId: String
        val lotteryBizGroup: String

        if (userCoin) {
            lotteryId = mSlotInfoLogic.getFeeLotteryId()
            lotteryBizGroup = mSlotInfoLogic.feeBizGroup
        } else {
            lotteryId = mSlotInfoLogic.freeLotteryId
            lotteryBizGroup = mSlotInfoLogic.freeBizGroup
        }

        mSlotRewardLogic?.getLotteryReward(
            lotteryId, lotteryBizGroup, {
                mSlotUILogic?.getSlotRewardForJustScroll()
            }, { msg, isSuc, isShowRetryDialog, isNeedRefresh ->
                mSlotUILogic?.getSlotRewardAfterForJustScroll {
                    afterGetSlotRewardInfo(msg, isShowRetryDialog, isSuc)
                    // A refresh request marks the info logic for refresh and resets the view's
                    // reward number.
                    if (isNeedRefresh) {
                        mSlotInfoLogic.setNeedRefresh()
                        mView?.resetSlotRewardNum()
                    }
                }
            }
        )

        TaskGatherReport.gcTaskClickDailySlot()
    }
}
