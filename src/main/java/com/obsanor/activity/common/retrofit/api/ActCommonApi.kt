/*
 * Defines a Retrofit service whose suspending, form-encoded POST returns activity configuration as
 * a list inside a response entry.
 */
package com.obsanor.activity.common.retrofit.api

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.activity.common.model.ActivityInfo
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ActCommonApi {

    @FormUrlEncoded
    @POST("an/get_activity")
    suspend fun loadConfig(@Field("activity_id") activityId: String = "89"): ResponseEntry<List<ActivityInfo>>
}
