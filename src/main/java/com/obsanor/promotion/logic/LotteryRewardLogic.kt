/*
 * Sends one lottery-reward request at a time and stores the returned LotteryInfo. A busy flag
 * drops overlapping calls; otherwise preRequestCb runs, the old result is cleared, and
 * afterRequestCb later reports a reason, a success flag, whether the failure came from the
 * network, and whether status 403 asks the caller to finish.
 */
package com.obsanor.promotion.logic

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.promotion.network.LotteryRewardRequest
import com.obsanor.promotion.network.LotteryRewardResponse
import com.obsanor.promotion.turntable.net.bean.LotteryInfo

class LotteryRewardLogic {

    var mLotteryRewardInfo: LotteryInfo? = null
    private var isLotteryRewardRequesting = false

    fun getLotteryReward(
        mLotteryId: String,
        bizGroup: String,
        preRequestCb: () -> Unit,
        afterRequestCb: (reason: String, success: Boolean, isNet: Boolean, shouldFinish: Boolean) -> Unit
    ) {
        // Overlapping calls return without invoking either callback.
        if (isLotteryRewardRequesting) return
        preRequestCb()
        mLotteryRewardInfo = null
        // Reset in both listener methods, so each delivered response or failure allows the next
        // request.
        isLotteryRewardRequesting = true
        val request: BaseVMRequest<*>? = LotteryRewardRequest.newRequest(
            mLotteryId,
            bizGroup,
            object : BaseRequestWrapper.ResponseListener<LotteryRewardResponse> {
                override fun onResponseSuccess(
                    response: LotteryRewardResponse?,
                    tag: Any?,
                    fromCache: Boolean
                ) {
                    isLotteryRewardRequesting = false
                    if (response?.data != null) {
                        mLotteryRewardInfo = response.data
                        afterRequestCb("", true, false, false)
                    } else {
                        // Empty or missing messages become Unknown; for example a null response
                        // reports Unknown with shouldFinish false.
                        val failedReason = if (!response?.msg.isNullOrEmpty()) response?.msg else "Unknown"
                        afterRequestCb(failedReason ?: "Unknown", false, false, response != null && REFRESH_LOTTERY_INFO == response.status)
                    }
                }

                override fun onResponseFailure(error: Exception?, tag: Any?) {
                    isLotteryRewardRequesting = false
                    mLotteryRewardInfo = null
                    val failedReason =
                        if (!error?.message.isNullOrEmpty()) error?.message else "Unknown"
                    afterRequestCb(failedReason ?: "Unknown", false, true, false)
                }

            })
        request?.sendRequest()
    }

    companion object {
        /**
         * Server status that sets shouldFinish when a response arrives without data.
         */
        const val REFRESH_LOTTERY_INFO = 403
    }
}
