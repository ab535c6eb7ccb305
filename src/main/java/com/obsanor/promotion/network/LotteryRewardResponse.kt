/*
 * Gson model for the reward reply, whose data field holds a LotteryInfo and whose msg field holds
 * text; both are nullable.
 */
package com.obsanor.promotion.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse
import com.obsanor.promotion.turntable.net.bean.LotteryInfo

class LotteryRewardResponse : BaseVMResponse() {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: LotteryInfo? = null

}
