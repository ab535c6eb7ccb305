/*
 * Holds the coin and free Group settings, reached through SlotInfo.ext_info.subBizGroups.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class SubBizGroups(    @SerializedName("coin")
                            val coin: Group?,
                            @SerializedName("free")
                            val free: Group?)
