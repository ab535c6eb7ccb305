/*
 * Gson model for the flip-card state: a list of CardInfo rewards plus countdown and deduction
 * fields. total_cd defaults to 0 when the Kotlin constructor omits it.
 */
package com.obsanor.network.model

import com.google.gson.annotations.SerializedName

data class FlipCardInfo(
    @SerializedName("total_cd")
    val total_cd: Long?= 0,
    @SerializedName("reward_list")
    val reward_list: List<CardInfo>?,
    @SerializedName("deduct_time")
    val deduct_time: String?,
    @SerializedName("countdown")
    val countdown: Long?,
    @SerializedName("deduct_flag")
    val deduct_flag: Boolean?
) {
    /**
     * reward_list is printed through the List's own toString, which calls CardInfo.toString for
     * each element, for example reward_list=[CardInfo(reward_key=k, …)].
     */
    override fun toString(): String {
        val builder = java.lang.StringBuilder()
        builder.append("FlipCardInfo(")
        builder.append("total_cd=").append(total_cd)
        builder.append(", reward_list=").append(reward_list)
        builder.append(", deduct_time=").append(deduct_time)
        builder.append(", countdown=").append(countdown)
        builder.append(", deduct_flag=").append(deduct_flag)
        builder.append(")")
        return builder.toString()
    }
}
