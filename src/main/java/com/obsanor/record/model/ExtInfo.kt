/*
 * Gson target for the JSON held in a shop item's ext_info.
 */
package com.obsanor.record.model

import com.google.gson.annotations.SerializedName

data class ExtInfo(
        @SerializedName("worth")
        var worth: String?
)
