/*
 * Immutable data class for two nullable icon strings read by Gson.
 */
package com.obsanor.task.model

import com.google.gson.annotations.SerializedName

data class TreasureAction(
        @SerializedName("icon")
        val icon: String?,
        @SerializedName("icon_ready")
        val icon_ready: String?
)
