/*
 * Holds coin_cost, and quota stored as max; Gson leaves 0 for missing keys.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("coin_cost")
    val coin_cost: Int,
    @SerializedName("quota")
    val max: Int
)
