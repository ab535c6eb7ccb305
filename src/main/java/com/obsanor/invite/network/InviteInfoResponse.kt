/*
 * The reply to the invite summary call. It holds a msg text and a data block with the invite count
 * and the cash earned from invites.
 */
package com.obsanor.invite.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse

class InviteInfoResponse : BaseVMResponse() {

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: InviteInfo? = null

    class InviteInfo {

        /**
         * Stays null when the key is absent, so a missing count can be told apart from a real 0.
         */
        @SerializedName("invite_num")
        var invite_num: Int? = null

        /**
         * Kept as a String, so the amount arrives exactly as the server formats it.
         */
        @SerializedName("invite_gain_cash")
        var invite_gain_cash: String? = null
    }

}
