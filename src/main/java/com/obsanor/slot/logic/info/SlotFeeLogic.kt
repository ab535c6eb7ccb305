/*
 * Keeps the coin draw settings from the lottery info response (max and coin_cost, via
 * setGroupInfo) and the coin count from the count response (via setCunData); clear drops only the
 * settings and leaves the count.
 */
package com.obsanor.slot.logic.info

import com.obsanor.promotion.turntable.net.bean.Group
import com.obsanor.promotion.turntable.net.bean.LotteryCountData

class SlotFeeLogic {

    private var mCnt = 0

    private var mAllGroupItem: Group? = null
    private var mLotteryCountData: LotteryCountData? = null

    fun getBizGroup(): String {
        return "coin"
    }

    fun getFeeMax(): Int {
        return mAllGroupItem?.max ?: 0
    }

    fun getFeeCost(): Int {
        return mAllGroupItem?.coin_cost ?: 0
    }

    fun getFeeCnt(): Int {
        return mCnt
    }

    /**
     * Starts from the stored cut, not from mCnt, so with cut 3 each call returns 4 until
     * setCunData stores new data.
     */
    fun getAndIncFeeCnt(): Int {
        mCnt = mLotteryCountData?.cut ?: 0
        mCnt++
        return mCnt
    }

    fun setCunData(lotteryCountData: LotteryCountData?) {
        mLotteryCountData = lotteryCountData
        mCnt = mLotteryCountData?.cut ?: 0

    }

    fun setGroupInfo(allGroupItem: Group?) {
        mAllGroupItem = allGroupItem
    }

    fun clear() {
        mAllGroupItem = null
    }
}
