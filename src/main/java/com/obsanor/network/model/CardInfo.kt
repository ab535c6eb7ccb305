/*
 * Gson model for one card reward, identified by reward_key with a quota and a type.
 */
package com.obsanor.network.model

import com.google.gson.annotations.SerializedName

data class CardInfo(
    @SerializedName("reward_key")
    val reward_key: String?,
    @SerializedName("type")
    val type: String? = "0",
    @SerializedName("quota")
    val quota: String?,
    @SerializedName("state")
    var state: Int? = -1
) {
    /**
     * A null field prints as "null".
     */
    override fun toString(): String {
        val builder = java.lang.StringBuilder()
        builder.append("CardInfo(")
        builder.append("reward_key=").append(reward_key)
        builder.append(", type=").append(type)
        builder.append(", quota=").append(quota)
        builder.append(", state=").append(state)
        builder.append(")")
        return builder.toString()
    }
}
