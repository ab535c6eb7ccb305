/*
 * Declares the Retrofit endpoints for the scratch-card feature. They fetch a paged card list,
 * fetch one card's detail and claim a card's reward, each as a form-encoded POST whose reply is
 * wrapped in ResponseEntry. Every call sends activity_id, which defaults to "89" unless the caller
 * passes another value, and the list call also defaults page_size to "10".
 */
package com.obsanor.scratch.net

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.scratch.model.ScratchCardDetail
import com.obsanor.scratch.model.ScratchCardReward
import com.obsanor.scratch.model.ScratchList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface ScratchApi {

    @POST("scratch_card/list")
    @FormUrlEncoded
    suspend fun getScratchList(
        @Field("page") page: String?,
        @Field("page_size") pageSize: String = "10",
        @Field("activity_id") activityId: String = "89"
    ): ResponseEntry<ScratchList>

    @POST("scratch_card/info")
    @FormUrlEncoded
    suspend fun getScratchDetail(
        @Field("item_id") itemId: String,
        @Field("activity_id") activityId: String = "89"
    ): ResponseEntry<ScratchCardDetail>

    @POST("scratch_card/reward")
    @FormUrlEncoded
    suspend fun getScratchCardReward(
        @Field("item_id") itemId: String,
        @Field("activity_id") activityId: String = "89"
    ): ResponseEntry<ScratchCardReward>
}
