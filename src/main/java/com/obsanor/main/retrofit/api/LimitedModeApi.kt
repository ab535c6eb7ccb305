/*
 * Declares the suspend Retrofit calls for the single quiz mode: reading its info, starting,
 * getting a question, submitting an answer and settling a reward. Each call is a form-encoded POST
 * that sends uid, plus an activity_id that defaults to "89". Nothing in this interface enforces
 * the order in which callers use these endpoints.
 */
package com.obsanor.main.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.main.model.GameLimitedModeInfo
import com.obsanor.main.model.LimitedAnswerReward
import com.obsanor.main.model.LimitedQuestion
import com.obsanor.main.model.QuestionResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LimitedModeApi {
    @FormUrlEncoded
    @POST("quiz/single_info")
    suspend fun getSingleInfo(@Field("uid") uid: String?,
                              @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<GameLimitedModeInfo>

    /**
     * The body type is Any, so callers can only inspect the ResponseEntry envelope, not a typed
     * payload.
     */
    @FormUrlEncoded
    @POST("quiz/single_start")
    suspend fun singleStart(@Field("uid") uid: String?,
                            @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<Any>

    @FormUrlEncoded
    @POST("quiz/single_get")
    suspend fun singleGet(@Field("uid") uid: String?,
                          @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<LimitedQuestion>

    /**
     * qId and answerId are both nullable and are sent under exactly these field names, next to
     * uid.
     */
    @FormUrlEncoded
    @POST("quiz/single_submit")
    suspend fun singleSubmit(@Field("uid") uid: String?,
                             @Field("qId") qId: String?,
                             @Field("answerId") answerId: String?,
                             @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<QuestionResponse>

    /**
     * Returns the reward as LimitedAnswerReward, separate from the per-answer QuestionResponse
     * returned by singleSubmit.
     */
    @FormUrlEncoded
    @POST("quiz/single_settle")
    suspend fun singleSettle(@Field("uid") uid: String?,
                             @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<LimitedAnswerReward>

}
