/*
 * Gson model for the set_info reply, adding a server message to the inherited status. The
 * companion holds named paytm error status codes that can be read from outside but set only inside
 * this class.
 */
package com.obsanor.task.withdraw.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse

class SetInfoResponse : BaseVMResponse() {
    @SerializedName("msg")
    var msg: String? = null

    companion object {
        var STATUS_ERROR_PAYTM_HAS_BUNDLED = 406
            private set
        var STATUS_ERROR_PAYTM_NO_PHONE = 407
            private set
        var STATUS_ERROR_PAYTM_VERIFICATION = 408
            private set
        var STATUS_ERROR_PAYTM_ALREADY_EXISTS = 409
            private set
        var STATUS_ERROR_PAYTM_MISS_PARM = 410
            private set
    }
}
