/*
 * Fetches the free and coin draw counts for the current lottery and hands them to the two count
 * holders. A caller passes in the fee, free and info collaborators. The request goes out only when
 * both group names and a lottery id exist and no earlier request is pending. Every outcome ends in
 * onRequestCntInfo on the info collaborator, with isCountSuc set to match, so callers can either
 * wait for the callback or poll the flag.
 */
package com.obsanor.promotion.logic.info

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.promotion.network.LotteryCntRequest
import com.obsanor.promotion.network.LotteryCntResponse

class LotteryCntRequestLogic {
    private var mFeeLogic: LotteryFeeLogic? = null
    private var mFreeLogic: LotteryFreeLogic? = null
    private var mLotteryInfoLogic: LotteryInfoLogic? = null

    private var isLotteryCountRequesting = false
    /**
     * False while a request is pending, after any failure and before the first reply; true only
     * once a successful response with data has been parsed.
     */
    var isCountSuc = false

    private fun parseCunResponse(response: LotteryCntResponse) {
        val data = response.data
        if (data == null) {
            notifyRequestCntInfo()
            return
        }
        mFreeLogic?.setCunData(data.free)
        mFeeLogic?.setCunData(data.coin)
        notifyRequestCntInfoSuc()
    }

    private fun notifyRequestCntInfo() {
        isCountSuc = false
        mLotteryInfoLogic?.onRequestCntInfo(false)
    }

    private fun notifyRequestCntInfoSuc() {
        isCountSuc = true
        mLotteryInfoLogic?.onRequestCntInfo(true)
    }

    /**
     * Stores the three collaborators before any check, so each early exit below can still report
     * failure through lotteryInfoLogic.
     */
    fun getLotteryCount(feeLogic: LotteryFeeLogic?, freeLogic: LotteryFreeLogic?, lotteryInfoLogic: LotteryInfoLogic?) {
        mFreeLogic = freeLogic
        mFeeLogic = feeLogic
        mLotteryInfoLogic = lotteryInfoLogic

        val freeBiz = mFreeLogic?.getBizGroup()?.trim()
        val feeBiz = mFeeLogic?.getBizGroup()?.trim()

        // Both group names are fixed strings, so this is "free,coin" unless a collaborator is
        // null, which yields an empty string and a failure report below.
        val bizGroups = if (freeBiz.isNullOrEmpty() || feeBiz.isNullOrEmpty()) {
            ""
        } else {
            "${freeBiz},${feeBiz}"
        }

        if (bizGroups.isEmpty()) {
            notifyRequestCntInfo()
            return
        }
        val feeLotteryId = mLotteryInfoLogic?.getFeeLotteryId()
        if (feeLotteryId.isNullOrEmpty()) {
            notifyRequestCntInfo()
            return
        }
        // Checked after the collaborators were replaced, so a call made while a request is pending
        // drops its own request, but the pending reply goes to the new collaborators.
        if (isLotteryCountRequesting) return
        isLotteryCountRequesting = true
        isCountSuc = false
        val request = LotteryCntRequest.newRequest(feeLotteryId, bizGroups, "def", object : BaseRequestWrapper.ResponseListener<LotteryCntResponse> {
            override fun onResponseFailure(e: Exception?, tag: Any?) {
                isLotteryCountRequesting = false
                notifyRequestCntInfo()
            }

            override fun onResponseSuccess(response: LotteryCntResponse?, tag: Any?, fromCache: Boolean) {
                isLotteryCountRequesting = false
                if (response != null && response.isSuc) {
                    parseCunResponse(response)
                } else {
                    notifyRequestCntInfo()
                }
            }
        })

        request?.sendRequest()
    }

}
