/*
 * Declares one suspend Retrofit call that fetches the H5 game list as a form-encoded POST and
 * returns it wrapped in ResponseEntry.
 */
package com.obsanor.main.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.main.model.H5GameList
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface H5GameApi {

    /**
     * Callers usually pass only uid, because activity_id and biz_group fall back to constant
     * default values.
     */
    @FormUrlEncoded
    @POST("game/list")
    suspend fun getGameList(@Field("uid") uid: String?,
                    @Field("activity_id") activity_id: String = "89",
                    @Field("biz_group") biz_group: String = "obsanor_h5_game")
            : ResponseEntry<H5GameList>
}
