/*
 * Holds one ad unit's daily cap settings, read by Gson, plus the current request and show counts
 * that AdTimesHelper fills in from its preferences.
 */
package com.ixnobex.feature.ad.mediator.times

import com.google.gson.annotations.SerializedName

class AdTimesConfig {

    @SerializedName("enable")
    var enable: Int? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    /**
     * A null cap means the matching counter never limits the unit.
     */
    @SerializedName("max_request")
    var max_request: Int? = null

    @SerializedName("max_show")
    var max_show: Int? = null

    var curRequestNum: Int? = 0
    var curShowNum: Int? = 0
}
