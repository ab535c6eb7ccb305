/*
 * Wraps one Topic, read from the JSON key question into topic.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class LimitedQuestion(
    @SerializedName("question")
    var topic: Topic
)
