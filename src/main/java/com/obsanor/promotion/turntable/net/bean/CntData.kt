/*
 * Gson maps the coin and free JSON objects, each null if absent.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class CntData(
    @SerializedName("coin")
    val coin: LotteryCountData?,
    @SerializedName(value = "free")
    val free: LotteryCountData?
)
