/*
 * Decides, from settings parsed by Gson, whether an installed version code should be offered the
 * update. It uses either an explicit list of codes or a minimum/maximum range.
 */
package com.ixnobex.feature.update.bean

import com.google.gson.annotations.SerializedName

class TargetVersion {

    @SerializedName("max_verc")
    var maxVerc: Long = 0

    @SerializedName("min_verc")
    var minVerc: Long = 0

    @SerializedName("vercs")
    val verCodes = arrayListOf<Long>()

    /**
     * A non-empty list takes priority over the range, and a zero bound leaves that side open. So
     * min 100 with max 0 matches 120, min 100 with max 200 matches 150, and with both bounds zero
     * only code 0 matches.
     */
    fun isTarget(versionCode: Long): Boolean {
        return when {
            verCodes.isNotEmpty() -> verCodes.contains(versionCode)
            maxVerc == 0L && minVerc > 0 -> versionCode >= minVerc
            maxVerc > 0 && minVerc == 0L -> versionCode <= maxVerc
            minVerc <= versionCode && maxVerc >= versionCode -> true
            else -> false
        }
    }

    override fun toString(): String {
        return buildString {
            append("{")
            append("max_verc=${maxVerc} \n")
            append("min_verc=$minVerc \n")
            append("[")
            for (verCode in verCodes) {
                append("$verCode" + ",")
            }
            // drop the trailing comma
            if (verCodes.isNotEmpty()) {
                deleteCharAt(lastIndex)
            }
            append("]")
            append("}")
        }
    }
}
