package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

/**
 * 答题奖励信息类
 */
data class AnswerReward(
    // 答题增长的金币
    @SerializedName("coinReward")
    var coinReward: String?,
    // 现金奖励
    @SerializedName("cashReward")
    var cashReward: String?
)
