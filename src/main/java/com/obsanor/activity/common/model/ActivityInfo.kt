/*
 * Gson-mapped activity config entry; act and activity_type drive the dialog check, and user holds
 * per-user cash state.
 */
package com.obsanor.activity.common.model

import com.google.gson.annotations.SerializedName

data class ActivityInfo(
    @SerializedName("act")
    var act: String?,
    @SerializedName("activity_type")
    var activity_type: String?,
    @SerializedName("total_amount")
    var total_amount: String?,
    @SerializedName("user")
    var user: UserInfo?
)
