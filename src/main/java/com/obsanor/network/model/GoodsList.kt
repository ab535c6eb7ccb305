package com.obsanor.network.model

import com.google.gson.annotations.SerializedName

/**
 * data of goods/list. recover_count_down is in seconds.
 */
data class GoodsList(
    @SerializedName("list")
    var list: MutableList<Goods>?,
    @SerializedName("recover_count_down")
    var recover_count_down: Int?
)
