/*
 * Registers ScratchApi under this module's ServiceType in ApiMapping; the init block runs on first
 * access to the object.
 */
package com.obsanor.scratch.net

import com.obsanor.network.request.ApiMapping
import com.obsanor.network.retrofit.RequestHelper

internal object ScratchRequestHelper : RequestHelper() {

    init {
        ApiMapping.put(ScratchApi::class.java, ServiceType)
    }
}
