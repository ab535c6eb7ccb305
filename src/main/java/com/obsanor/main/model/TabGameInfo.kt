package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

/**
 * tab项的结构
 */
data class TabGameInfo(
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("reward")
    val reward: String?,
    @SerializedName("reward_type")
    val reward_type: String?
)
