/*
 * Gson model for a cash record. It is AllRecord without the score type, and JSON "ctime" maps to
 * dt.
 */
package com.obsanor.network.model

import com.google.gson.annotations.SerializedName

data class CashRecord(
    @SerializedName("name")
    var name: String?,
    @SerializedName("ctime")
    var dt: String?,
    @SerializedName("score")
    var score: String?
) {
    /**
     * A missing field prints as "null", for example CashRecord(name=a, dt=null, score=5).
     */
    override fun toString(): String {
        val builder = java.lang.StringBuilder()
        builder.append("CashRecord(")
        builder.append("name=").append(name)
        builder.append(", dt=").append(dt)
        builder.append(", score=").append(score)
        builder.append(")")
        return builder.toString()
    }
}
