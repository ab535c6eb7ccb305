/*
 * Wraps the sub_biz_groups JSON object, which is null when that key is missing.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class ExtInfo(
    @SerializedName("sub_biz_groups")
    val subBizGroups : SubBizGroups?
)
