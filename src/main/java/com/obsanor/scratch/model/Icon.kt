/*
 * Gson model for an icon with a code and a URL; toString prints null for a missing field.
 */
package com.obsanor.scratch.model

import com.google.gson.annotations.SerializedName

data class Icon(
        @SerializedName("code") val code: String?,
        @SerializedName("url") val url: String?
) {
    override fun toString(): String {
        return StringBuilder("Icon(code=").append(code).append(", url=").append(url).append(")").toString()
    }
}
