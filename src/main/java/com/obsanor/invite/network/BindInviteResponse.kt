/*
 * The reply to the bind invite call. It adds a msg text to the fields of the base response.
 */
package com.obsanor.invite.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse

class BindInviteResponse : BaseVMResponse() {

    companion object {
        /**
         * The status value 404 is named here as user not found.
         */
        const val ERROR_STATUS_USER_NOT_FOUNT = 404
    }

    @SerializedName("msg")
    var msg: String? = null

}
