/*
 * Gson-mapped placement settings: an optional list of ads, each with a placement id and a format
 * id, plus an optional pools count.
 */
package com.obsanor.config.model

import com.google.gson.annotations.SerializedName

class PlacementConfig {

    @SerializedName("ad")
    var ads: List<Ad>? = null
    @SerializedName("pools_num")
    var pools_num: Int? = null

    class Ad {
        @SerializedName("placements_id")
        var placements_id: String? = null
        @SerializedName("format_id")
        var format_id: String? = null
    }

}
