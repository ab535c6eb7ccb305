/*
 * Gson model for a topic user's heart count and heart-increase limit flag.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class TopicUserInfo(
    @SerializedName("red_heart_num")
    var heartNum: String?,

    @SerializedName("red_heart_incr_limit")
    var isHeartLimit: Boolean?
)
