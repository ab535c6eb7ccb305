/*
 * Holds the paid (coin) draw count from the count reply and the coin group's limit and cost from
 * the info reply; LotteryInfoLogic fills both and reads them through its own properties.
 */
package com.obsanor.promotion.logic.info

import com.obsanor.promotion.turntable.net.bean.Group
import com.obsanor.promotion.turntable.net.bean.LotteryCountData

class LotteryFeeLogic {
    private var mLotteryCountData: LotteryCountData? = null
    private var mAllGroupItem: Group? = null

    private var mCnt = 0

    fun clear() {
        mAllGroupItem = null
    }

    fun getFeeCnt(): Int {
        return mCnt
    }

    /**
     * Rebuilds the count from the stored reply rather than from mCnt, so with cut 3 it sets and
     * returns 4 on every call until new data arrives.
     */
    fun getAndIncFeeCnt(): Int {
        mCnt = mLotteryCountData?.cut ?: 0
        mCnt += 1
        return mCnt
    }

    fun setCunData(data: LotteryCountData?) {
        mLotteryCountData = data
        mCnt = data?.cut ?: 0
    }

    fun setGroupInfo(allGroupItem: Group?) {
        mAllGroupItem = allGroupItem
    }

    fun getBizGroup(): String {
        return "coin"
    }

    fun getFeeMax(): Int {
        return mAllGroupItem?.max ?: 0
    }

    fun getFeeCost(): Int {
        return mAllGroupItem?.coin_cost ?: 0
    }
}
