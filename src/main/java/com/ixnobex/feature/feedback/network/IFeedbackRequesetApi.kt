/*
 * Retrofit interface for the filename lookup. @Url takes the full request URL from the caller, and
 * the filename is sent as a form field. The response is the same CheckUploadEntity envelope that
 * GetUploadUrlRequest returns.
 */
package com.ixnobex.feature.feedback.network

import com.ixnobex.feature.feedback.model.CheckUploadEntity
import com.ixnobex.library.base.entity.BaseRequestEntity

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface IFeedbackRequesetApi {
    /**
     * 获取临时文件路径
     */
    @POST
    @FormUrlEncoded
    fun getUploadTempPath(@Url url: String, @Field("filename") text: String) :
            Call<BaseRequestEntity<CheckUploadEntity>>
}
