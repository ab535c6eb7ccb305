/*
 * Declares one form-encoded POST endpoint that fetches a page of shop history. It is a suspend
 * function, so callers run it from a coroutine, and it may return null.
 */
package com.obsanor.record.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.record.model.ShopHistoryItem
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecordApi {
    /**
     * Callers need to pass only uid and page; field, page_size and activity_id fall back to the
     * defaults shown.
     */
    @FormUrlEncoded
    @POST("user/get_his")
    suspend fun getShopHistory(
        @Field("uid") uid: String?,
        @Field("page") page: Int,
        @Field("field") field: String? = "exchange",
        @Field("page_size") page_size: Int = 15,
        @Field("activity_id") activity_id: String = "89"
    ): ResponseEntry<List<ShopHistoryItem>>?
}
