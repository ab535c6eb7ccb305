/*
 * Plays the same role as the coin logic for free draws: the group settings give the max, the count
 * response gives the current count, and clear drops only the settings.
 */
package com.obsanor.slot.logic.info

import com.obsanor.promotion.turntable.net.bean.Group
import com.obsanor.promotion.turntable.net.bean.LotteryCountData

class SlotFreeLogic {

    private var mAllGroupItem: Group? = null
    private var mCnt: Int = 0

    private var mLotteryCountData: LotteryCountData? = null

    fun getBizGroup(): String {
        return "free"
    }

    fun getFreeMax(): Int {
        return mAllGroupItem?.max ?: 0
    }

    fun getFreeCnt(): Int {
        return mCnt
    }

    /**
     * Rebuilt from the stored cut on each call; a null count record gives 1.
     */
    fun getAndIncFreeCnt(): Int {
        mCnt = mLotteryCountData?.cut ?: 0
        mCnt++
        return mCnt
    }

    fun setCunData(lotteryCountData: LotteryCountData?) {
        mLotteryCountData = lotteryCountData
        mCnt = mLotteryCountData?.cut ?: 0

    }

    fun setGroupInfo(group: Group?) {
        mAllGroupItem = group
    }

    fun clear() {
        mAllGroupItem = null
    }
}
