/*
 * Gson model with a single nullable String field, rewardNum, read from the JSON key of the same
 * name.
 */
package com.obsanor.scratch.model

import com.google.gson.annotations.SerializedName

data class ScratchCardReward(
        @SerializedName("rewardNum") val rewardNum: String?
) {
    override fun toString(): String {
        return StringBuilder("ScratchCardReward(rewardNum=").append(rewardNum).append(")").toString()
    }
}
