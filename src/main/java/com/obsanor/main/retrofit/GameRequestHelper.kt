/*
 * Puts the topic, limited-mode and H5 game API interfaces into ApiMapping, each paired with
 * GameServiceType.
 */
package com.obsanor.main.retrofit

import com.obsanor.main.retrofit.api.H5GameApi
import com.obsanor.main.retrofit.api.LimitedModeApi
import com.obsanor.main.retrofit.api.TopicApi
import com.obsanor.network.request.ApiMapping
import com.obsanor.network.retrofit.RequestHelper

/**
 * Registers the game APIs with the game service hosts.
 */
object GameRequestHelper : RequestHelper() {
    /**
     * This runs once, when the object is first used, so the three mappings exist only after
     * something touches GameRequestHelper.
     */
    init {
        ApiMapping.put(TopicApi::class.java, GameServiceType)
        ApiMapping.put(LimitedModeApi::class.java, GameServiceType)
        ApiMapping.put(H5GameApi::class.java, GameServiceType)
    }
}
