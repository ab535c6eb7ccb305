/*
 * Describes one H5 game entry, filled by Gson from the matching JSON keys.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and the counts arrive as strings, not numbers.
 */
data class H5GameInfo(
    @SerializedName("act") val act: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("task_id") val task_id: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("game_url") val game_url: String?,
    @SerializedName("player_count") val player_count: String?,
    @SerializedName("act_count") val act_count: String?,
    @SerializedName("target") val target: String?,
)
