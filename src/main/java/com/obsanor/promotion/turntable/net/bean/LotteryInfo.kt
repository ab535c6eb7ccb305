/*
 * One reward_list entry; Gson reads quota_show into quota, and any missing string stays null.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class LotteryInfo(
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("quota_show")
    val quota: String?,
    @SerializedName("type")
    val type: String?
)
