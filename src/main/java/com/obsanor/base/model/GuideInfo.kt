/*
 * Gson-mapped holder for two nullable strings read from the JSON keys amount and content.
 */
package com.obsanor.base.model

import com.google.gson.annotations.SerializedName

class GuideInfo {

    @SerializedName("amount")
    var amount: String? = null
    @SerializedName("content")
    var content: String? = null
}
