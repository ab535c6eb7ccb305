/*
 * Gson model for the lottery count reply; the JSON msg and data fields map onto nullable
 * properties, which stay null when absent.
 */
package com.obsanor.promotion.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse
import com.obsanor.promotion.turntable.net.bean.CntData

class LotteryCntResponse : BaseVMResponse() {

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: CntData? = null

}
