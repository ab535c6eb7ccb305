/*
 * Builds and parses the GET request for one game's info. newRequest fills a BaseAppRequest.Builder
 * aimed at the debug or release host, and parseResponse turns the returned body into a
 * GameInfoResponse through Gson.
 */
package com.obsanor.game.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest

import kotlin.jvm.JvmStatic

class GameInfoRequest(builder: BaseAppRequest.Builder<GameInfoResponse>?, api: String?) :
    BaseVMRequest<GameInfoResponse>(builder, api) {


    /**
     * Any parse exception is logged and swallowed, so callers get null instead of an exception
     * when the body is malformed.
     */
    override fun parseResponse(data: String?): GameInfoResponse? {
        try {
            return mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }

        return null
    }

    companion object {

        const val URL_PATH = "api/view/game_info"


        @JvmStatic
        fun newRequest(
            appId: String?,
            listener: BaseRequestWrapper.ResponseListener<GameInfoResponse>
        ): GameInfoRequest {
            val builder = BaseAppRequest.Builder<GameInfoResponse>()
            if (RunTime.isDebug) {
                // appId is inserted into the query as is, so a null appId becomes the literal text
                // null.
                builder.serverUrl("http://test.game-lobby.example/").suffixUrl("api/view/game_info?appId=$appId")
            } else {
                builder.serverUrl("https://game-lobby.example/").suffixUrl("api/view/game_info?appId=$appId")
            }
            builder.listener(listener)
            builder.method(OkHttpRequest.Method.GET)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            // URL_PATH is passed as the api name, while the real path and its query come from
            // suffixUrl above.
            return GameInfoRequest(builder, URL_PATH)
        }

    }

}
