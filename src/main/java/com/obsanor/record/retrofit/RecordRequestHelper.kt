/*
 * Registers RecordApi against RecordServiceType in ApiMapping once, when this singleton is first
 * initialized.
 */
package com.obsanor.record.retrofit

import com.obsanor.network.request.ApiMapping
import com.obsanor.network.retrofit.RequestHelper
import com.obsanor.record.retrofit.api.RecordApi

object RecordRequestHelper : RequestHelper() {
    init {
        ApiMapping.put(RecordApi::class.java, RecordServiceType)
    }
}
