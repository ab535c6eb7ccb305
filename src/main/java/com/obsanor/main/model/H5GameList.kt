/*
 * Maps the JSON items array to list, which is null if the key is absent.
 */
package com.obsanor.main.model

import com.google.gson.annotations.SerializedName

data class H5GameList (
    @SerializedName("items")
    val list: List<H5GameInfo>?,
)
