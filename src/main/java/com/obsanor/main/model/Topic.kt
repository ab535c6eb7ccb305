/*
 * Maps one question record from JSON through Gson: category, question text, up to four options,
 * the answer, a type code and an image, all as nullable strings.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class Topic(
    @SerializedName("id")
    var id: String?,

    @SerializedName("category")
    var category: String?,

    @SerializedName("question")
    var question: String?,

    @SerializedName("option1")
    var option1: String?,

    @SerializedName("option2")
    var option2: String?,

    @SerializedName("option3")
    var option3: String?,

    @SerializedName("option4")
    var option4: String?,

    @SerializedName("answer")
    var answer: String?,

    @SerializedName("type")
    var type: String?,
    @SerializedName("image")
    var image: String?
) {

    /**
     * Expected codes for the type field; Gson does not enforce them, so other strings or null can
     * arrive.
     */
    companion object {
        const val TYPE_TEXT = "0"
        const val TYPE_IMAGE = "1"
    }
}
