/*
 * Fetches the activity config list by building an ActCommonApi client through
 * ActCommonRequestHelper and calling its suspending loadConfig, so it must run in a coroutine.
 */
package com.obsanor.activity.common.repository

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.activity.common.retrofit.ActCommonRequestHelper
import com.obsanor.activity.common.retrofit.api.ActCommonApi

object ActCommonRepository {

    suspend fun loadConfig(): ResponseEntry<List<ActivityInfo>>? =
        ActCommonRequestHelper.createRequest(ActCommonApi::class.java).loadConfig()
}
