/*
 * Fetches the free and coin draw counts for the slot lottery and hands them to the fee and free
 * logic objects. getLotteryCount stores the three collaborators, checks that both group names and
 * a lottery id exist, and sends one request at a time. Every outcome ends in notifyRequestCntInfo
 * or notifyRequestCntInfoSuc, which set isCountSuc and call onRequestCntInfo. The lottery id comes
 * from SlotInfoLogic, so its info request has to have succeeded first.
 */
package com.obsanor.slot.logic.info

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.promotion.network.LotteryCntRequest
import com.obsanor.promotion.network.LotteryCntResponse

class SlotCntRequestLogic {

    /**
     * Guards against overlapping count requests; a call made while one is in flight returns
     * without any callback.
     */
    private var isLotteryCountRequesting = false
    var isCountSuc = false

    private var mFeeLogic: SlotFeeLogic? = null
    private var mFreeLogic: SlotFreeLogic? = null
    private var mSlotInfoLogic: SlotInfoLogic? = null

    private fun notifyRequestCntInfo() {
        isCountSuc = false
        mSlotInfoLogic?.onRequestCntInfo(false)
    }

    private fun notifyRequestCntInfoSuc() {
        isCountSuc = true
        mSlotInfoLogic?.onRequestCntInfo(true)
    }
    /**
     * A successful response with no data still counts as a failure; otherwise the free and coin
     * counts are stored before success is reported.
     */
    private fun parseCunResponse(response: LotteryCntResponse) {
        val cntData = response.data
        if (cntData == null) {
            notifyRequestCntInfo()
            return
        }

        mFreeLogic?.setCunData(cntData.free)
        mFeeLogic?.setCunData(cntData.coin)

        notifyRequestCntInfoSuc()
    }
    fun getLotteryCount(
        feeLogic: SlotFeeLogic?,
        freeLogic: SlotFreeLogic?,
        slotInfoLogic: SlotInfoLogic?
    ){
        mFreeLogic = freeLogic
        mFeeLogic = feeLogic
        mSlotInfoLogic = slotInfoLogic

        val freeBiz = mFreeLogic?.getBizGroup()?.trim()
        val coinBiz = mFeeLogic?.getBizGroup()?.trim()

        // Both names are required: with the shown logic classes this gives "free,coin", and a null
        // logic on either side leaves groups empty.
        val groups = if (freeBiz.isNullOrEmpty() || coinBiz.isNullOrEmpty()) {
            ""
        }else {
            "$freeBiz,$coinBiz"
        }

        if (groups.isEmpty()){
            notifyRequestCntInfo()
            return
        }

        val lotteryId = mSlotInfoLogic?.getFeeLotteryId()
        if (lotteryId.isNullOrEmpty()) {
            notifyRequestCntInfo()
            return
        }

        if (isLotteryCountRequesting) {
            return
        }

        isLotteryCountRequesting = true
        // Reset before sending so isCountSuc is false while the answer is pending.
        isCountSuc = false
        LotteryCntRequest.newRequest(lotteryId, groups, "galo_slot",
            object : BaseRequestWrapper.ResponseListener<LotteryCntResponse> {
                override fun onResponseFailure(error: Exception?, tag: Any?) {
                    isLotteryCountRequesting = false
                    notifyRequestCntInfo()
                }

                override fun onResponseSuccess(
                    response: LotteryCntResponse?,
                    tag: Any?,
                    cache: Boolean
                ) {
                    isLotteryCountRequesting = false
                    if (response == null || !response.isSuc()) {
                        notifyRequestCntInfo()
                        return
                    }

                    parseCunResponse(response)
                }

            }
        )?.sendRequest()
    }
}
