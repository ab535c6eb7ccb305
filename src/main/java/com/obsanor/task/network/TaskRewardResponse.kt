/*
 * Gson model for the reward reply. On top of the base response fields, it carries an optional
 * message and a nested Data with reward type, quota and display text.
 */
package com.obsanor.task.network

import com.google.gson.annotations.SerializedName
import com.obsanor.network.base.BaseVMResponse

class TaskRewardResponse(

) : BaseVMResponse() {
    companion object {
        class Data {
            @SerializedName("reward_type")
            var rewardType = 0

            @SerializedName("reward_quota")
            var rewardQuota: String? = ""

            @SerializedName("quota_show")
            var quotaShow: String? = ""
        }
    }


    @SerializedName("data")
    var data: Data? = null

    @SerializedName("msg")
    var msg: String? = null
}
