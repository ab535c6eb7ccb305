/*
 * The reply to the invite history call. It wraps a msg text and a data block that holds the list
 * of earning rows.
 */
package com.obsanor.invite.network

import com.google.gson.annotations.SerializedName
import com.obsanor.invite.model.InviteHistoryItem
import com.obsanor.network.base.BaseVMResponse

class InviteHistoryResponse : BaseVMResponse() {

    @SerializedName("msg")
    var msg: String? = null
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Data, the list and its entries can each be null, so readers must check all three levels.
         */
        @SerializedName("list")
        var list: List<InviteHistoryItem?>? = null

    }
}
