/*
 * Gson model whose appId property is read from the JSON key resourceId.
 */
package com.obsanor.game.model

import com.google.gson.annotations.SerializedName

class ActionForGameInfo {

    @SerializedName("resourceId")
    var appId: String? = null

}
