/*
 * Sends the lottery info request and passes the result to SlotInfoLogic.onRequestInfo, with null
 * standing for a failed request.
 */
package com.obsanor.slot.logic.info

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.promotion.network.LotteryInfoRequest
import com.obsanor.promotion.network.LotteryInfoResponse

class SlotInfoRequestLogic {

    private var isLotteryInfoRequesting = false

    fun getLotteryInfo(infoLogic: SlotInfoLogic?) {
        // Only one request runs at a time; an extra call returns without any callback, so the
        // caller waits for the first answer.
        if (isLotteryInfoRequesting) {
            return
        }

        isLotteryInfoRequesting = true
        LotteryInfoRequest.newRequest("galo_slot", object :
            BaseRequestWrapper.ResponseListener<LotteryInfoResponse> {
            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isLotteryInfoRequesting = false
                infoLogic?.onRequestInfo(null)
            }

            override fun onResponseSuccess(
                response: LotteryInfoResponse?,
                tag: Any?,
                cache: Boolean
            ) {
                // Cleared before the callback so code reacting to the answer can start a new
                // request.
                isLotteryInfoRequesting = false
                infoLogic?.onRequestInfo(response)
            }
        }).sendRequest()
    }
}
