/*
 * Gson-mapped holder for a url and an optional banner string.
 */
package com.obsanor.task.model

import com.google.gson.annotations.SerializedName

class ActionScratchInfo {
    @SerializedName("url")
    var url: String? = ""

    @SerializedName("banner")
    var banner: String? = null
}
