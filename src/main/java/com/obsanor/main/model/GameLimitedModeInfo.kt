package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

/**
 * 限时答题信息
 */
data class GameLimitedModeInfo(
    @SerializedName("totalTs")
    var totalTs: Int?,
    @SerializedName("errDucTs")
    var errDucTs: Int?,
    @SerializedName("correctNum")
    var correctNum: Int?,
    @SerializedName("rank")
    var rank: Int?,
    @SerializedName("toCnt")
    var toCnt: Int?,
    @SerializedName("limitCnt")
    var limitCnt: Int?
)
