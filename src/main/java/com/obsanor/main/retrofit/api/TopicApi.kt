/*
 * Declares the suspend Retrofit calls for topic quizzes: the user's extra info, adding a red
 * heart, the category list, a question list and submitting answers. Each is a form-encoded POST
 * carrying uid, and every one defaults activity_id to "89".
 */
package com.obsanor.main.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.main.model.AnswerReward
import com.obsanor.main.model.TopicCategoryInfo
import com.obsanor.main.model.TopicListInfo
import com.obsanor.main.model.TopicUserInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TopicApi {

    @FormUrlEncoded
    @POST("user/ext_info")
    suspend fun getUserExtInfo(@Field("uid") uid: String?,
                               @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<TopicUserInfo>

    /**
     * The body is typed Any, so only the envelope's status is usable.
     */
    @FormUrlEncoded
    @POST("user/incr_red_heart")
    suspend fun addHeart(@Field("uid") uid: String?,
                         @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<Any>

    /**
     * The Kotlin parameter needTl goes out as the form field "needTL"; it is a plain Int flag
     * chosen by the caller.
     */
    @FormUrlEncoded
    @POST("quiz/cate_list")
    suspend fun getTopicCategory(@Field("uid") uid: String?,
                                 @Field("needTL") needTl: Int,
                                 @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<TopicCategoryInfo>

    /**
     * cate and tid may be null, while num is always sent as an integer.
     */
    @FormUrlEncoded
    @POST("quiz/list")
    suspend fun getTopicInfo(@Field("uid") uid: String?,
                             @Field("cate") cate: String?,
                             @Field("num") num: Int,
                             @Field("tid") tid: String?,
                             @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<TopicListInfo>

    /**
     * qas travels as one string, so the caller must serialize all answers into it before calling;
     * the response gives the earned AnswerReward.
     */
    @FormUrlEncoded
    @POST("quiz/submit")
    suspend fun submitAnswer(@Field("uid") uid: String?,
                             @Field("q_token") q_token: String?,
                             @Field("qas") qas: String?,
                             @Field("activity_id") activity_id: String = "89")
            : ResponseEntry<AnswerReward>
}
