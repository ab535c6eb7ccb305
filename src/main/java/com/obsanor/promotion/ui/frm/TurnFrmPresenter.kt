/*
 * Drives the prize wheel screen. On creation it registers a task listener that pushes coin and
 * cash balances to the view, and builds the ad gate from a configured comma list. loadData fetches
 * the prize list, and onGetLotteryInfo then asks for counts; when onGetLotteryCnt is called, it
 * updates the buttons and the ad gate. getLotteryReward checks coins, requests a draw, starts the
 * animation and, on success, advances the free or paid count. The last result's mIsUseFee and
 * mErrMsg feed reportGoSpinData. onDestroy removes the listener and drops the activity.
 */
package com.obsanor.promotion.ui.frm

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.ui.dialog.CoinOrCashShortageDialog
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.LogUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.config.ConfigLogic
import com.obsanor.promotion.logic.LotteryRewardLogic
import com.obsanor.promotion.logic.TurnAdLogic
import com.obsanor.promotion.logic.info.LotteryInfoLogic
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.report.AdReport
import com.obsanor.report.promotion.LotteryReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class TurnFrmPresenter(mAct: Activity?, iView: TurnFrmContract.View)
    : BasePresenter<TurnFrmContract.View>(iView),
        TurnFrmContract.Presenter {

    companion object {
        const val TAG = "TurnFrmPresenter"
    }

    /**
     * Set from each draw's result callback and only read through checkToShowRetryDialog.
     */
    private var mIsShowRetry: Boolean = false
    /**
     * Whether the last draw result was for a paid spin; it is set when the result arrives, not
     * when the request is sent, so it stays false until the first result.
     */
    private var mIsUseFee: Boolean = false

    private var mLoadingDialog: LoadingDialog? = null
    private var mTurnAdLogic: TurnAdLogic? = null
    private var mLotteryRewardLogic: LotteryRewardLogic? = null
    private var mLotteryInfoLogic: LotteryInfoLogic

    private var mTaskInfoListener: TaskMgrListener

    /**
     * Spin duration in milliseconds (10 000); getInitEndRotationInfo turns it into whole turns.
     */
    private var mDur = 1000 * 10L
    private var mAct: Activity? = null

    /**
     * Message from the last draw result, passed into the spin reports; it stays empty until a
     * result arrives.
     */
    private var mErrMsg = ""

    init {
        this.mAct = mAct
        // Kept in a field so onDestroy can remove the same instance that is registered here.
        mTaskInfoListener = object : TaskMgrListener() {
            override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
                super.onGetUserTaskInfo(userTaskInfo)
                // A null task info, score or cash_show leaves that view field unchanged.
                userTaskInfo?.score?.toString()?.apply {
                    mView?.setCoinNum(this)
                }
                userTaskInfo?.cash_show?.apply {
                    mView?.setMoneyNum(this)
                }
            }
        }
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskInfoListener)

        val goViewAdStr =
            ConfigLogic.getInstance().turnTableConfig.getString("go_view_ad", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15")
        // An entry that is not an integer becomes -1 instead of throwing; for example, "1,x,3"
        // gives [1, -1, 3].
        val goViewAdIds = goViewAdStr.split(",").map { it.toIntOrNull() ?: -1 }
        if (RunTime.isDebug) {
            LogUtil.i(TAG, "go view ad list: ${goViewAdIds.toIntArray().contentToString()}")
        }
        mTurnAdLogic = TurnAdLogic(mView, goViewAdIds)
        mLotteryInfoLogic = LotteryInfoLogic()
        mErrMsg = ""
    }

    private fun getLotteryCount() {
        mLotteryInfoLogic.getLotteryCntInfo()
    }

    private fun getLotteryInfo() {
        mLotteryInfoLogic.getLotteryInfo(this)
    }


    /**
     * True while the used count is below the limit for the chosen kind; for example, freeCnt 2
     * with freeMax 3 allows a spin, but 3 of 3 does not.
     */
    override fun checkCount(userFee: Boolean): Boolean {
        // 1、判断给的剩余的次数
        val remainCnt =
            if (userFee) {
                // 1.1、使用金币时的次数限制
                val curTurnCount = mLotteryInfoLogic.feeCnt
                val turnMaxCount = mLotteryInfoLogic.feeMax
                curTurnCount < turnMaxCount
            } else {
                // 1.2、免费转转次数限制
                val curTurnCount = mLotteryInfoLogic.freeCnt
                val turnMaxCount = mLotteryInfoLogic.freeMax
                curTurnCount < turnMaxCount
            }
        if (remainCnt) {
            return true
        }
        return false
    }

    override fun checkGoViewAd(): Boolean {
        // Hands the number of free spins used so far to the ad gate; once onDestroy has nulled
        // mAct, this returns false.
        if (mTurnAdLogic != null && mAct != null) {
            val present = mLotteryInfoLogic.freeCnt
            return mTurnAdLogic!!.checkGoViewAd(present, mAct!!, this)
        }
        return false
    }

    override fun checkLotteryInfoSuc(): Boolean {
        // 判断 getLotteryInfo 是否调用成功
        if (!mLotteryInfoLogic.isGetLotteryInfoSuc) {
            // The earlier dialog is dismissed and cleared first so it is not left showing under
            // the new one.
            mLoadingDialog?.dismiss()
            mLoadingDialog?.clear()
            mLoadingDialog = LoadingDialog.showLoading(mAct)
            getLotteryInfo()
            return true
        }
        if (!mLotteryInfoLogic.isGetLotteryCntInfoSuc) {
            mLoadingDialog?.dismiss()
            mLoadingDialog?.clear()
            mLoadingDialog = LoadingDialog.showLoading(mAct)
            getLotteryCount()
            return true
        }
        return false
    }

    override fun checkToShowRetryDialog(): Boolean {
        return mIsShowRetry
    }

    override fun getIsUseFee(): Boolean {
        return mIsUseFee
    }

    override fun getInitEndRotationInfo(): Pair<Float, Long> {
        // Total degrees are 360 × (seconds + 2); with 10 000 ms that gives 360 × 12 = 4320 degrees
        // over 10 000 ms.
        return Pair(360f * ((mDur / 1000) + 2), mDur)
    }

    override fun getLotteryReward(userFee: Boolean) {
        TaskGatherReport.gcTaskClickLuckySpin()
        // 1、消耗点数是否满足
        val feeCost = mLotteryInfoLogic.feeCost
        val taskInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
        val curCoin = taskInfo?.score

        // With no cached balance, it asks for a reload and drops this tap; nothing here retries
        // the draw.
        if (curCoin == null) {
            ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
            return
        }
        // Only a paid spin checks the balance. For example, feeCost 50 with a score of 30 shows
        // the shortage dialog of type 1 and requests no draw, while a cost equal to the balance is
        // allowed.
        if (userFee && feeCost > curCoin) {
            mAct?.apply {
                val dialog = CoinOrCashShortageDialog(this)
                dialog.setType(1)
                dialog.show()
            }
            return
        }

        // Created lazily and then reused, so its last result, mLotteryRewardInfo, stays readable
        // by getTargetAddRotation.
        if (mLotteryRewardLogic == null) {
            mLotteryRewardLogic = LotteryRewardLogic()
        }
        // 2、转转接口
        val lotteryId = if (userFee) {
            mLotteryInfoLogic.getFeeLotteryId()
        } else {
            mLotteryInfoLogic.freeLotteryId
        }
        val bizGroup =
            if (userFee) mLotteryInfoLogic.feeBizGroup
            else mLotteryInfoLogic.freeBizGroup

        // 设置标志位，以在结束时检测是否需要弹窗
        isNeedShowAdAfterReward = true

        // The first lambda only starts the view's animation; the second records the outcome and
        // updates counts.
        mLotteryRewardLogic?.getLotteryReward(lotteryId, bizGroup, {
            mView?.startRotateAnim()
        }, { msg, isRewardSuc, isShowRetry, isUseBizGroup ->
            mErrMsg = msg
            mIsShowRetry = isShowRetry
            mIsUseFee = userFee
            if (isRewardSuc) {
                // 2、次数增加
                if (userFee) {
                    // 消耗点数
                    val curTurn = mLotteryInfoLogic.getAndIncFeeCnt()
                    val maxTurn = mLotteryInfoLogic.feeMax
                    mView?.setFeeBtnCount(curTurn, maxTurn)
                    if (curTurn >= maxTurn) {
                        mView?.setFeeBtnFinished()
                    }

                } else {
                    // 免费次数
                    val curTurn = mLotteryInfoLogic.getAndIncFreeCnt()
                    val maxTurn = mLotteryInfoLogic.freeMax
                    mView?.setCount(curTurn, maxTurn)
                }
            }
            // Counts are refetched after every result, whether the draw succeeded or not.
            getLotteryCount()

            // 是否需要刷新
            if (isUseBizGroup) {
                mLotteryInfoLogic.setNeedRefresh()
            }
        })
    }

    override fun getTargetAddRotation(): Pair<Int, LotteryInfo?> {
        // 有抽奖结果时按结果计算目标角度
        var targetAdd = 90 // 默认 90度开始
        var lotteryInfo: LotteryInfo? = null
        mLotteryRewardLogic?.apply {
            mLotteryRewardInfo?.apply {
                return mLotteryInfoLogic.getTargetAddRotation(this)
            }
        }
        return Pair(targetAdd, lotteryInfo)
    }

    override fun loadData() {
        // Only the prize list is requested here; the count request follows in onGetLotteryInfo.
        getLotteryInfo()

        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
    }

    /**
     * Nulling mAct makes later calls that go through mAct, such as finish or the ad gate, do
     * nothing.
     */
    override fun onDestroy() {
        mLoadingDialog?.clear()
        mTurnAdLogic?.clear()
        mAct = null
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskInfoListener)
        super.onDestroy()
    }

    /**
     * Dismisses the loading dialog even on failure. On success, it tells the ad gate whether free
     * spins are used up (5 of 5 marks them finished, 3 of 5 passes 3), then updates the paid
     * button the same way.
     */
    fun onGetLotteryCnt(isSuc: Boolean) {
        mLoadingDialog?.dismiss()

        if (!isSuc) {
            return
        }

        val curTurnCount = mLotteryInfoLogic.freeCnt
        val turnMaxCount = mLotteryInfoLogic.freeMax
        mView?.setCount(curTurnCount, turnMaxCount)
        if (curTurnCount >= turnMaxCount) {
            mTurnAdLogic?.setTurnFreeFinished()
        } else {
            mTurnAdLogic?.setTurnFreeNoFinished(curTurnCount)
        }


        val feecurTurnCount = mLotteryInfoLogic.feeCnt
        val feeturnMaxCount = mLotteryInfoLogic.feeMax
        mView?.setFeeBtnCount(feecurTurnCount, feeturnMaxCount)
        if (feecurTurnCount >= feeturnMaxCount) {
            mView?.setFeeBtnFinished()
        }

    }

    fun onGetLotteryInfo(result: List<LotteryInfo>?) {
        mLoadingDialog?.dismiss()
        // A null or empty list only dismisses the dialog, and the count request is skipped.
        if (result == null || result.isEmpty()) {
            return
        }

        // 设置
        val feeCost = mLotteryInfoLogic.feeCost
        mView?.setQuickConst(feeCost)
        // A cost of zero or less hides the quick spin button.
        if (feeCost <= 0) {
            mView?.hideQuickSpinBtn()
        } else {
            mView?.showQuickSpinBtn()
        }

        mView?.setLotteryList(result)
        mLotteryInfoLogic.getLotteryCntInfo()
    }

    // 转转后，退出广告时
    private var isNeedShowAdAfterReward = false

    override fun onToFinishActivity() {
        // The ad is shown only after a draw has been requested. The activity finishes from the
        // ad's completion callback, or from canFinishBk when it passes true. Readiness is read
        // before show so the report reflects the state at the tap.
        if (isNeedShowAdAfterReward) {
            val isReady = AdLogic.instance.isAdReady("task_page_dialog_close_reward")
            val isLoading = AdLogic.instance.isAdLoading("task_page_dialog_close_reward")
            AdLogic.instance.show(mAct, "task_page_dialog_close_reward", callBk = {
                AdLogic.instance.resetCallBk()
                mAct?.finish()
            }, canFinishBk = {
                if (it) {
                    mAct?.finish()
                }
            })
            AdReport.userToWatch("task_page_dialog_close_reward", isReady, isLoading, AdConfigLogic.isRandomUpload())
        } else {
            mAct?.finish()
        }
    }

    /**
     * Reports the current count for whichever kind the last result used, along with the last error
     * message and have_ad or no_ad from isReady; isComplete is not read.
     */
    override fun reportGoSpinData(coin: Float, isReady: Boolean, isComplete: Boolean) {
        if (mIsUseFee) {
            // 付费次数
            val feeTurnTimes = mLotteryInfoLogic.feeCnt
            LotteryReport.lotterySpinResGoCostSpin(feeTurnTimes, coin.toString(), mErrMsg, if (isReady) "have_ad" else "no_ad")
        } else {
            // 免费次数
            val freeTurnTimes = mLotteryInfoLogic.freeCnt
            LotteryReport.lotterySpinResGoFreeSpin(freeTurnTimes, coin.toString(), mErrMsg, if (isReady) "have_ad" else "no_ad")
        }
    }

    override fun resetNeedShowAdAfterReward() {
        isNeedShowAdAfterReward = false
    }
}
