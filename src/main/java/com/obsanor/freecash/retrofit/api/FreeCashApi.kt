/*
 * Declares the form-encoded POST that returns a page of invited-user records wrapped in
 * ResponseEntry.
 */
package com.obsanor.freecash.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.freecash.model.CashRecordList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FreeCashApi {

    /**
     * Retrofit leaves a null act or page out of the form body, while num and activity_id are sent
     * as 10 and "89" unless a caller overrides them.
     */
    @FormUrlEncoded
    @POST("an/get_invited_user_info")
    suspend fun getRecord(@Field("act") act: String?,
                 @Field("page") page: Int?,
                 @Field("num") num: Int = 10,
                 @Field("activity_id") activity_id: String = "89",
                 ): ResponseEntry<CashRecordList>

}
