/*
 * Gson model for a scratch list: a nullable ttl Long and a nullable list of ScratchCard entries,
 * which toString prints card by card.
 */
package com.obsanor.scratch.model

import com.google.gson.annotations.SerializedName

data class ScratchList(
        @SerializedName("ttl") val ttl: Long?,
        @SerializedName("list")val list: List<ScratchCard>?
) {
    override fun toString(): String {
        return StringBuilder("ScratchList(ttl=").append(ttl).append(", list=").append(list).append(")").toString()
    }
}
