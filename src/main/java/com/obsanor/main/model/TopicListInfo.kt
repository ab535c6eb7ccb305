/*
 * Holds a parsed question list alongside a token string.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class TopicListInfo(
    @SerializedName("list")
    var list: List<Topic>?,

    @SerializedName("token")
    var token: String?

)
