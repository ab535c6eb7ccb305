/*
 * Request helper that registers ActCommonApi against ActServiceType in ApiMapping.
 */
package com.obsanor.activity.common.retrofit

import com.obsanor.activity.common.retrofit.api.ActCommonApi
import com.obsanor.network.request.ApiMapping
import com.obsanor.network.retrofit.RequestHelper

internal object ActCommonRequestHelper : RequestHelper() {

    /**
     * Runs on first access of the object, before createRequest can be called on it.
     */
    init {
        ApiMapping.put(ActCommonApi::class.java, ActServiceType)
    }
}
