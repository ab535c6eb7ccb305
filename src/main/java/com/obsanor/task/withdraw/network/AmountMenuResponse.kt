/*
 * Gson model of the amount menu reply. It adds the withdraw item list and message to the inherited
 * status.
 */
package com.obsanor.task.withdraw.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse
import com.obsanor.task.withdraw.model.WithdrawItem

class AmountMenuResponse : BaseVMResponse() {
    @SerializedName("data")
    var data: List<WithdrawItem>? = null
    @SerializedName("msg")
    var msg: String? = null
}
