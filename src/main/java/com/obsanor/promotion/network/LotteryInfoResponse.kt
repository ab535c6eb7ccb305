/*
 * Gson model for the lottery info reply; msg and data map from the JSON keys of the same names and
 * stay null when missing.
 */
package com.obsanor.promotion.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse
import com.obsanor.promotion.turntable.net.bean.SlotInfo

class LotteryInfoResponse : BaseVMResponse() {

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: SlotInfo? = null

}
