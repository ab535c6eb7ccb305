/*
 * Sends the lottery info request and passes the reply, or null on failure, to the given
 * LotteryInfoLogic.
 */
package com.obsanor.promotion.logic.info

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.promotion.network.LotteryInfoRequest
import com.obsanor.promotion.network.LotteryInfoResponse

class LotteryInfoRequestLogic {
    private var isLotteryInfoRequesting = false

    fun getLotteryInfo(infoLogic: LotteryInfoLogic?) {
        // A call made while a request is pending returns without queueing, and its infoLogic is
        // never called; only the first caller's callback receives the result.
        if (isLotteryInfoRequesting) return
        isLotteryInfoRequesting = true
        val request = LotteryInfoRequest.newRequest("def", object : BaseRequestWrapper.ResponseListener<LotteryInfoResponse> {
            override fun onResponseFailure(e: Exception?, tag: Any?) {
                isLotteryInfoRequesting = false
                infoLogic?.onRequestInfo(null)
            }

            override fun onResponseSuccess(response: LotteryInfoResponse?, tag: Any?, fromCache: Boolean) {
                isLotteryInfoRequesting = false
                infoLogic?.onRequestInfo(response)
            }
        })

        request.sendRequest()
    }
}
