/*
 * Joins ext_info, the reward_list of LotteryInfo entries and lottery_id; Gson leaves any missing
 * field null.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class SlotInfo(
    @SerializedName("ext_info")
    val ext_info: ExtInfo?,
    @SerializedName("reward_list")
    val reward_list: List<LotteryInfo>?,
    @SerializedName("lottery_id")
    val lottery_id: String?
)
