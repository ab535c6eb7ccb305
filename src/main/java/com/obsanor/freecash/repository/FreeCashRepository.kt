/*
 * Fetches one page of invited-user records for the given act through the FreeCashApi service.
 */
package com.obsanor.freecash.repository

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.freecash.model.CashRecordList
import com.obsanor.freecash.retrofit.FreeCashRequestHelper
import com.obsanor.freecash.retrofit.api.FreeCashApi

object FreeCashRepository {
    /**
     * Leaves num and activity_id at their interface defaults, so each call asks for ten records.
     */
    suspend fun loadRecord(act:String, page:Int): ResponseEntry<CashRecordList> = FreeCashRequestHelper.createRequest(FreeCashApi::class.java).getRecord(act,page)
}
