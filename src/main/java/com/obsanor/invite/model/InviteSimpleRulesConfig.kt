/*
 * Carries the setup for an invite rules screen as parsed by Gson: a title, body text, a top image
 * and a list of reward rules. A status flag is read through isEnable.
 */
package com.obsanor.invite.model

import com.google.gson.annotations.SerializedName

class InviteSimpleRulesConfig {
    constructor() {

    }

    @SerializedName("status")
    var status: Int? = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("invite_top_img")
    var invite_top_img: String? = null

    /**
     * Starts as an empty list, but a JSON null under rulesList replaces it with null, so readers
     * still need a null check.
     */
    @SerializedName("rulesList")
    var rulesList: ArrayList<Rules>? = ArrayList()

    class Rules {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("reward")
        var reward: String? = null
    }

    /**
     * True only when status is exactly 1; a null or any other value reads as disabled.
     */
    val isEnable: Boolean
        get() {
            return status == 1
        }

}
