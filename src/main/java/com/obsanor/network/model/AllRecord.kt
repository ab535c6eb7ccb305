/*
 * Gson model for one record entry. JSON "ctime" maps to dt and "score_type" maps to type. All
 * fields are nullable strings, even score.
 */
package com.obsanor.network.model

import com.google.gson.annotations.SerializedName

data class AllRecord(
    @SerializedName("name")
    var name: String?,
    @SerializedName("ctime")
    var dt: String?,
    @SerializedName("score")
    var score: String?,
    @SerializedName("score_type")
    var type: String?
) {
    /**
     * A missing field prints as "null", for example AllRecord(name=a, dt=null, score=5,
     * type=null).
     */
    override fun toString(): String {
        val builder = java.lang.StringBuilder()
        builder.append("AllRecord(")
        builder.append("name=").append(name)
        builder.append(", dt=").append(dt)
        builder.append(", score=").append(score)
        builder.append(", type=").append(type)
        builder.append(")")
        return builder.toString()
    }
}
