package com.obsanor.freecash.model

import com.google.gson.annotations.SerializedName

/**
 * @Description: 免费领现金中楼层的数据格式
 */
data class CashRecordInfo(
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("nick_name")
    var nick_name: String?,
    @SerializedName("amount")
    var amount: String?
)
