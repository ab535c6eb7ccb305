package com.obsanor.freecash.model

import com.google.gson.annotations.SerializedName

/**
 * @Description: 免费领现金记录列表的数据格式
 */
data class CashRecordList(
        @SerializedName("user")
        var user: List<CashRecordInfo>?
)
