/*
 * Holds one row of invite earnings, as parsed by Gson from the list inside the invite history
 * response.
 */
package com.obsanor.invite.model

import com.google.gson.annotations.SerializedName

class InviteHistoryItem {

    /**
     * Has no annotation, so Gson matches it by its field name, index.
     */
    var index: Int? = 0

    @SerializedName("img")
    var img: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("score_cash")
    var score_cash: String? = null
}
