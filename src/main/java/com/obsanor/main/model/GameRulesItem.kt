/*
 * Holds one rules entry, a title and its content, parsed from JSON.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class GameRulesItem(
    @SerializedName("title")
    var title: String?,
    @SerializedName("content")
    var content: String?,
)
