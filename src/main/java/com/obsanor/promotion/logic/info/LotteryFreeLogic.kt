/*
 * Mirrors the coin counterpart for free draws: it keeps the free count from the count reply and
 * the free group's limit from the info reply, with no cost field.
 */
package com.obsanor.promotion.logic.info

import com.obsanor.promotion.turntable.net.bean.Group
import com.obsanor.promotion.turntable.net.bean.LotteryCountData

class LotteryFreeLogic {
    private var mLotteryCountData: LotteryCountData? = null
    private var mAllGroupItem: Group? = null

    private var mCnt = 0

    fun clear() {
        mAllGroupItem = null
    }

    fun getFreeCnt(): Int {
        return mCnt
    }

    fun getAndIncFreeCnt(): Int {
        mCnt = mLotteryCountData?.cut ?: 0
        mCnt += 1
        return mCnt
    }

    /**
     * A null reply sets the count to 0, and a later getAndIncFreeCnt then returns 1.
     */
    fun setCunData(data: LotteryCountData?) {
        mLotteryCountData = data
        mCnt = data?.cut ?: 0
    }

    fun setGroupInfo(allGroupItem: Group?) {
        mAllGroupItem = allGroupItem
    }

    fun getBizGroup(): String {
        return "free"
    }

    fun getFreeMax(): Int {
        return mAllGroupItem?.max ?: 0
    }
}
