/*
 * Coordinates the turntable's lottery data: it requests the lottery info, splits the group details
 * between the free and coin holders, requests the draw counts, and reports both results to the
 * presenter. getLotteryInfo must run first, since it stores the presenter and the lottery id that
 * getLotteryCntInfo needs. Without an id the count request fails at once. The remaining properties
 * read the holders' state or the request flags for the presenter.
 */
package com.obsanor.promotion.logic.info

import com.obsanor.base.BugReport
import com.obsanor.base.util.GsonUtils
import com.obsanor.promotion.network.LotteryInfoResponse
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.promotion.ui.frm.TurnFrmPresenter

class LotteryInfoLogic {
    private var mInfoRequestLogic: LotteryInfoRequestLogic? = null
    private var mTurnFrmPresenter: TurnFrmPresenter? = null
    private val mLotteryFeeLogic = LotteryFeeLogic()
    private val mLotteryFreeLogic = LotteryFreeLogic()
    private val mCntRequestLogic = LotteryCntRequestLogic()
    private var mRewardList: List<LotteryInfo>? = null
    private var mLotteryId = ""
    /**
     * Cleared by setNeedRefresh and by any failed or incomplete info reply; set only from the
     * reply's isSuc when ext_info is present.
     */
    private var isLotteryInfoSuc = false

    fun setNeedRefresh() {
        isLotteryInfoSuc = false
    }

    fun getLotteryInfo(frmPresenter: TurnFrmPresenter?) {
        if (mInfoRequestLogic == null) {
            mInfoRequestLogic = LotteryInfoRequestLogic()
        }
        // Replaced on each call, so both info and count results go to the presenter from the
        // latest call.
        this.mTurnFrmPresenter = frmPresenter
        mInfoRequestLogic?.getLotteryInfo(this)
    }

    fun onRequestInfo(response: LotteryInfoResponse?) {
        // A null response means the request failed; the earlier reward list and id stay and are
        // sent to the presenter again.
        if (response == null) {
            isLotteryInfoSuc = false
        } else {
            // List and id are taken even when isSuc is false, and a missing id becomes an empty
            // string, which blocks later count requests.
            mRewardList = response.data?.reward_list
            isLotteryInfoSuc = response.isSuc
            mLotteryId = response.data?.lottery_id ?: ""
            val groupInfos = response.data?.ext_info
            if (groupInfos == null) {
                isLotteryInfoSuc = false
                // Clearing drops the group info, so max and cost read 0 until a reply with
                // ext_info arrives.
                mLotteryFeeLogic.clear()
                mLotteryFreeLogic.clear()
                reportInfoError(response)
            } else {
                mLotteryFreeLogic.setGroupInfo(groupInfos.subBizGroups?.free)
                mLotteryFeeLogic.setGroupInfo(groupInfos.subBizGroups?.coin)
            }
        }
        notifyLotteryInfo()
    }

    private fun reportInfoError(response: LotteryInfoResponse?) {
        // Only a reply that claims success but lacks ext_info is reported.
        if (response?.isSuc == true) {
            BugReport.report("LotteryInfoLogic ->onRequestInfo" + GsonUtils.toJson(response))
        }
    }

    private fun notifyLotteryInfo() {
        mTurnFrmPresenter?.onGetLotteryInfo(mRewardList)
    }

    /**
     * Rotation is index * 45, so index 2 gives 90. If ids repeat, the last match wins. No match or
     * a null reward gives DEFAULT_TARGET_ROTATION with null.
     */
    fun getTargetAddRotation(mLotteryRewardInfo: LotteryInfo?): Pair<Int, LotteryInfo?> {
        var targetIndex = -1
        mRewardList?.forEachIndexed { index, it ->
            if (it.id == mLotteryRewardInfo?.id) {
                targetIndex = index
            }
        }
        return if (targetIndex >= 0 && mLotteryRewardInfo != null) {
            (targetIndex * 45) to mLotteryRewardInfo
        } else {
            DEFAULT_TARGET_ROTATION to null
        }
    }

    fun getLotteryCntInfo() {
        mCntRequestLogic.getLotteryCount(mLotteryFeeLogic, mLotteryFreeLogic, this)
    }

    fun onRequestCntInfo(isSuc: Boolean) {
        notifyLotteryCntInfo(isSuc)
    }

    private fun notifyLotteryCntInfo(isSuc: Boolean) {
        mTurnFrmPresenter?.onGetLotteryCnt(isSuc)
    }

    val isGetLotteryCntInfoSuc: Boolean get() {
        return mCntRequestLogic.isCountSuc
    }

    val isGetLotteryInfoSuc: Boolean get() {
        return isLotteryInfoSuc
    }

    val freeCnt: Int get() {
        return mLotteryFreeLogic.getFreeCnt()
    }

    val feeCnt: Int get() {
        return mLotteryFeeLogic.getFeeCnt()
    }

    fun getAndIncFreeCnt(): Int {
        return mLotteryFreeLogic.getAndIncFreeCnt()
    }

    fun getAndIncFeeCnt(): Int {
        return mLotteryFeeLogic.getAndIncFeeCnt()
    }

    val freeBizGroup: String get() {
        return mLotteryFreeLogic.getBizGroup()
    }

    val feeBizGroup: String get() {
        return mLotteryFeeLogic.getBizGroup()
    }

    val feeMax: Int get() {
        return mLotteryFeeLogic.getFeeMax()
    }

    val freeMax: Int get() {
        return mLotteryFreeLogic.getFreeMax()
    }

    /**
     * Free and fee draws share one lottery id; both getters return mLotteryId.
     */
    val freeLotteryId: String get() {
        return mLotteryId
    }

    fun getFeeLotteryId(): String {
        return mLotteryId
    }

    val feeCost: Int get() {
        return mLotteryFeeLogic.getFeeCost()
    }

    companion object {
        // 查不到奖励的默认位置。
        const val DEFAULT_TARGET_ROTATION = 3 * 30
    }

}
