/*
 * Gson shape of the game info reply: a msg string plus a data object that wraps one gameInfo
 * GameItem.
 */
package com.obsanor.game.network

import com.google.gson.annotations.SerializedName
import com.obsanor.game.model.GameItem
import com.obsanor.network.base.BaseVMResponse

class GameInfoResponse : BaseVMResponse() {

    @SerializedName("data")
    var data: Data? = null

    @SerializedName("msg")
    var msg: String? = null

    inner class Data {

        @SerializedName("gameInfo")
        var gameInfo: GameItem? = null

    }

}
