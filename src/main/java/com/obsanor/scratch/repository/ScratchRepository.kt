/*
 * Wraps the three ScratchApi calls as suspend functions, asking ScratchRequestHelper.createRequest
 * for a ScratchApi on each call and relying on the interface's default activity_id and page size.
 * Touching ScratchRequestHelper first runs its init, which registers ScratchApi in ApiMapping.
 * Results come back as the raw ResponseEntry, so callers do their own success checks.
 */
package com.obsanor.scratch.repository

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.scratch.model.ScratchCardDetail
import com.obsanor.scratch.model.ScratchCardReward
import com.obsanor.scratch.model.ScratchList
import com.obsanor.scratch.net.ScratchApi
import com.obsanor.scratch.net.ScratchRequestHelper

internal object ScratchRepository {

    suspend fun loadInfo(page: String?): ResponseEntry<ScratchList> {
        return ScratchRequestHelper.createRequest(ScratchApi::class.java).getScratchList(page)
    }

    suspend fun loadDetail(itemId: String): ResponseEntry<ScratchCardDetail>{
        return ScratchRequestHelper.createRequest(ScratchApi::class.java).getScratchDetail(itemId)
    }

    suspend fun getReward(itemId: String): ResponseEntry<ScratchCardReward> {
        return ScratchRequestHelper.createRequest(ScratchApi::class.java).getScratchCardReward(itemId)
    }
}
