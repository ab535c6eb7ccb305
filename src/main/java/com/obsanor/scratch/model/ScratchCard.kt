/*
 * Gson model for one scratch card in a list. The keys pic_url and target_icon_url map to the
 * renamed fields pic and icon.
 */
package com.obsanor.scratch.model

import com.google.gson.annotations.SerializedName

data class ScratchCard(
        @SerializedName("id") val id: String?,
        @SerializedName("max") val max: String?,
        @SerializedName("pic_url") val pic: String?,
        @SerializedName("target_icon_url") val icon: String?,
        @SerializedName("reward_type") val reward_type: String?
) {
    override fun toString(): String {
        return StringBuilder("ScratchCard(id=").append(id)
                .append(", max=").append(max)
                .append(", pic=").append(pic)
                .append(", icon=").append(icon)
                .append(", reward_type=").append(reward_type)
                .append(")").toString()
    }
}
