/*
 * Coordinates the slot screen's lottery data: getLotteryInfo remembers the presenter and asks for
 * the reward list, lottery id and draw group settings, and onRequestInfo stores them and calls
 * onGetLotteryInfo. getLotteryCntInfo then asks for draw counts, which need that lottery id, and
 * onRequestCntInfo passes the outcome to onGetLotteryCnt. The fee and free logic objects and both
 * request helpers are created here and live as long as this object. It also turns a won reward
 * into a three-digit reel number, or into a random losing number.
 */
package com.obsanor.slot.logic.info

import com.obsanor.base.BugReport
import com.obsanor.base.util.GsonUtils
import com.obsanor.promotion.network.LotteryInfoResponse
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.slot.ui.slot.SlotPresenter

class SlotInfoLogic {

    companion object {
        const val SLOT_NONE_REWARD = "#none"
        /**
         * Digits for losing numbers; REWARD_ARR maps reward list positions to winning numbers,
         * five positions in all.
         */
        val NUM_ARR = arrayOf(1, 2, 3, 4, 5).toIntArray()
        var REWARD_ARR = arrayOf(555, 444, 333, 222, 111).toIntArray()
    }

    private var mSlotPresenter: SlotPresenter? = null
    private val mSlotFeeLogic = SlotFeeLogic()
    private val mSlotFreeLogic = SlotFreeLogic()
    private val mSlotInfoRequestLogic = SlotInfoRequestLogic()
    private val mSlotCntRequestLogic = SlotCntRequestLogic()
    private var mRewardList: List<LotteryInfo>? = null

    private var mLotteryId = ""
    private var isLotteryInfoSuc = false


    val freeMax: Int get() {
        return mSlotFreeLogic.getFreeMax()
    }

    val freeCnt: Int get() {
        return mSlotFreeLogic.getFreeCnt()
    }

    val freeBizGroup: String get() {
        return mSlotFreeLogic.getBizGroup()
    }

    val freeLotteryId: String get() {
        return mLotteryId
    }

    val feeMax: Int get() {
        return mSlotFeeLogic.getFeeMax()
    }

    val feeCnt: Int get() {
        return mSlotFeeLogic.getFeeCnt()
    }

    val feeCost: Int get() {
        return mSlotFeeLogic.getFeeCost()
    }

    val feeBizGroup: String get() {
        return mSlotFeeLogic.getBizGroup()
    }

    fun getFeeLotteryId(): String {
        return mLotteryId
    }

    fun getAndIncFeeCnt(): Int {
        return mSlotFeeLogic.getAndIncFeeCnt()
    }

    fun getAndIncFreeCnt(): Int {
        return mSlotFreeLogic.getAndIncFreeCnt()
    }

    /**
     * Uses the position of the last entry with the same id, so a match at index 2 yields 333; no
     * match, a null list or an index past 4 falls back to a losing number.
     */
    fun getRewardNum(mLotteryRewardInfo: LotteryInfo): Int {
        var index = -1
        mRewardList?.forEachIndexed { i, lotteryInfo ->
            if (lotteryInfo.id == mLotteryRewardInfo.id) {
                index = i
            }
        }

        return if (index in REWARD_ARR.indices) {
            REWARD_ARR[index]
        } else {
            getNoRewardNum()
        }
    }

    fun getNoRewardNum(): Int {
        // Three distinct digits from 1 to 5, e.g. a shuffle of [4, 1, 5, 2, 3] gives 415, so the
        // result never repeats a digit and never equals a REWARD_ARR value.
        val shuffledArr = NUM_ARR.asList().shuffled()
        return (shuffledArr[0] * 100) + (shuffledArr[1] * 10) + shuffledArr[2]
    }

    fun getLotteryInfo(lotteryInfoPresenter: SlotPresenter?) {
        mSlotPresenter = lotteryInfoPresenter
        mSlotInfoRequestLogic.getLotteryInfo(this)
    }

    fun getLotteryCntInfo() {
        mSlotCntRequestLogic.getLotteryCount(mSlotFeeLogic, mSlotFreeLogic, this)
    }

    val isGetLotteryCntInfoSuc: Boolean get() {
        return mSlotCntRequestLogic.isCountSuc
    }

    val isGetLotteryInfoSuc: Boolean get() {
        return isLotteryInfoSuc
    }

    fun onRequestCntInfo(isSuc: Boolean) {
        notifyLotteryCntInfo(isSuc)
    }

    fun onRequestInfo(response: LotteryInfoResponse?) {
        // A failed request keeps the previous reward list and lottery id and passes that list to
        // the presenter again.
        if (response == null) {
            isLotteryInfoSuc = false
            notifyLotteryInfo()
            return
        }
        mLotteryId = response.data?.lottery_id ?: ""
        // The entry named SLOT_NONE_REWARD (the last one, if several) is left out of mRewardList,
        // so it never maps to a winning number; a null reward_list keeps the old list.
        response.data?.reward_list?.let { lotteryInfos ->
            var lotteryInfoNone: LotteryInfo? = null
            lotteryInfos.forEach { lotteryInfo ->
                if (lotteryInfo.name == SLOT_NONE_REWARD) {
                    lotteryInfoNone = lotteryInfo
                }
            }

            mRewardList = lotteryInfos.filter { it != lotteryInfoNone }
        }

        isLotteryInfoSuc = response.isSuc()
        val subList = response.data?.ext_info?.subBizGroups
        // A response without both coin and free group settings is treated as a failure even when
        // the server reported success.
        if (subList == null || subList.coin == null || subList.free == null) {
            responseError(response)
            notifyLotteryInfo()
            return
        }

        mSlotFreeLogic.setGroupInfo(subList.free)
        mSlotFeeLogic.setGroupInfo(subList.coin)
        notifyLotteryInfo()
    }

    private fun responseError(response: LotteryInfoResponse) {
        // Report while the success flag still reflects the server's answer
        reportInfoError(response)

        isLotteryInfoSuc = false
        mSlotFeeLogic.clear()
        mSlotFreeLogic.clear()
    }

    private fun reportInfoError(response: LotteryInfoResponse) {
        if (isLotteryInfoSuc) {
            BugReport.report(
                StringBuilder("SlotInfoLogic ->onRequestInfo")
                    .append(GsonUtils.toJson(response))
                    .toString()
            )
        }
    }

    private fun notifyLotteryCntInfo(isSuc: Boolean) {
        mSlotPresenter?.onGetLotteryCnt(isSuc)
    }

    private fun notifyLotteryInfo() {
        mSlotPresenter?.onGetLotteryInfo(mRewardList)
    }

    fun setNeedRefresh() {
        isLotteryInfoSuc = false
    }
}
