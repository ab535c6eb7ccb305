/*
 * Maps the JSON fields answerId, correctNum, totalNum and countdownTs through Gson onto nullable,
 * writable properties.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class QuestionResponse(
    @SerializedName("answerId")
    var answerId: String?,

    @SerializedName("correctNum")
    var correctNum: Int?,

    @SerializedName("totalNum")
    var totalNum: Int?,

    @SerializedName("countdownTs")
    var countdownTs: Int?

)
