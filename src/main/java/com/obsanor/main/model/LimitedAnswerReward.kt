/*
 * Holds an answer reward result: correct and total counts as Ints, coin and cash as strings.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class LimitedAnswerReward (
    @SerializedName("correctNum")
    var correctNum: Int?,
    @SerializedName("totalNum")
    var totalNum: Int?,
    @SerializedName("coin")
    var coin: String?,
    @SerializedName("cash")
    var cash: String?
)
