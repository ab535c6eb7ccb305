/*
 * Declares the Retrofit calls for a flip-card activity, a goods shop with exchange, and paged
 * score history. Every call is a suspend, form-encoded POST whose result arrives wrapped in
 * ResponseEntry. Every call except goodsExchange defaults activity_id to the same fixed value, so
 * callers usually pass only the fields that vary.
 */
package com.obsanor.network

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.base.RunTime
import com.obsanor.base.util.AndroidUtil
import com.obsanor.network.model.AllRecord
import com.obsanor.network.model.CashRecord
import com.obsanor.network.model.FlipCardInfo
import com.obsanor.network.model.GoodsList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Api {

    @FormUrlEncoded
    @POST("flip_card/info")
    suspend fun flipCardInfo(@Field("activity_id") activity_id: String = "89"): ResponseEntry<FlipCardInfo>

    @FormUrlEncoded
    @POST("flip_card/drop")
    suspend fun flipCardDrop(@Field("activity_id") activity_id: String = "89"): ResponseEntry<String>

    /**
     * Retrofit leaves a null reward_key out of the form body rather than sending it as an empty
     * field.
     */
    @FormUrlEncoded
    @POST("flip_card/reward")
    suspend fun flipCardReward(
        @Field("reward_key") reward_key: String?,
        @Field("activity_id") activity_id: String = "89"
    ): ResponseEntry<String>

    @FormUrlEncoded
    @POST("flip_card/deduct_cd")
    suspend fun flipCardDeduceCd(@Field("activity_id") activity_id: String = "89"): ResponseEntry<String>

    @FormUrlEncoded
    @POST("goods/list")
    suspend fun getShopList(
        @Field("biz_group") biz_group: String,
        @Field("activity_id") activity_id: String = "89"
    ): ResponseEntry<GoodsList>

    /**
     * activity_id has no default here and must be supplied. source is computed at each call from
     * the app package name passed through AndroidUtil.subLastString with 32.
     */
    @FormUrlEncoded
    @POST("goods/exchange")
    suspend fun goodsExchange(
        @Field("goods_id") goods_id: String?,
        @Field("email") email: String?,
        @Field("activity_id") activity_id : String?,
        @Field("source") source : String? = AndroidUtil.subLastString(RunTime.getInstance().appContext.packageName,32),
    ): ResponseEntry<String>


    /**
     * Shares the user/get_his/ endpoint with getCashRecordList. Only the default score_type (0
     * here, 2 there) and the parsed record type differ.
     */
    @FormUrlEncoded
    @POST("user/get_his/")
    suspend fun getAllRecordList(
        @Field("pageSize") pageSize: String?,
        @Field("page") page: String?,
        @Field("score_type") type: Int = 0,
        @Field("field") field: String = "score",
        @Field("activity_id") activity_id: String = "89",
    ): ResponseEntry<List<AllRecord>>

    @FormUrlEncoded
    @POST("user/get_his/")
    suspend fun getCashRecordList(
        @Field("pageSize") pageSize: String?,
        @Field("page") page: String?,
        @Field("score_type") type: Int = 2,
        @Field("field") field: String = "score",
        @Field("activity_id") activity_id: String = "89",
    ): ResponseEntry<List<CashRecord>>
}
