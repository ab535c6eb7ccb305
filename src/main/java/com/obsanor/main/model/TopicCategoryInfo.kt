/*
 * Wraps the JSON list array of categories; null when absent.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class TopicCategoryInfo(
    @SerializedName("list")
    var list: List<TopicCategory>?

)
