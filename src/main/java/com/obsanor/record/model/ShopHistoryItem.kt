/*
 * Gson model of one shop history entry, whose ext_info holds a JSON string parsed later into
 * ExtInfo.
 */
package com.obsanor.record.model

import com.google.gson.annotations.SerializedName

data class ShopHistoryItem(
        @SerializedName("id") var id: String?,
        @SerializedName("ctime") var ctime: String?,
        @SerializedName("state") var state: Int?,
        @SerializedName("goods_type") var goods_type: String?,
        @SerializedName("ext_info") var ext_info: String?
)
