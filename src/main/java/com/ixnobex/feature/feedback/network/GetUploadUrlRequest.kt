/*
 * Builds a form POST to the upload-file API path on the feedback host, sending the shared public
 * parameters plus the filename. The request skips the cache. Its listener receives a
 * BaseRequestEntity wrapping a CheckUploadEntity, which holds a filename and a url_put value.
 */
package com.ixnobex.feature.feedback.network

import android.text.TextUtils

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.feedback.model.CheckUploadEntity
import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.ixnobex.feature.network.publish.BaseNemoRequest
import com.ixnobex.feature.network.publish.ISPNetworkManager
import com.ixnobex.library.base.entity.BaseRequestEntity

class GetUploadUrlRequest : BaseNemoRequest<BaseRequestEntity<CheckUploadEntity>> {

    companion object {
        fun getUploadUrlRequest(filename: String, listener: BaseRequestWrapper.ResponseListener<BaseRequestEntity<CheckUploadEntity>>) : GetUploadUrlRequest {
            val builder = BaseAppRequest.Builder<BaseRequestEntity<CheckUploadEntity>>()
            builder.serverUrl(FeedbackNetworkManager.host)
                    .suffixUrl(FeedbackNetworkManager.upLoadFileApi)
            builder.method(OkHttpRequest.Method.POST)
            builder.listener(listener)
            builder.needJsonParam(false)
            var params: MutableMap<String, String> = getParamTreeMap()
            // An empty filename is left out, so only the public parameters are sent.
            if (!TextUtils.isEmpty(filename)) params["filename"] = filename
            builder.params(params)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            val request = GetUploadUrlRequest(builder)
            return request
        }


        /**
         * Returns whatever map the network manager exposes as publicParams. Entries added by the
         * caller go into that returned map.
         */
        fun getParamTreeMap(): MutableMap<String, String> {
            val paramTreeMap = ISPService.getService(ISPNetworkManager::class.java).publicParams
            return paramTreeMap
        }
    }

    constructor(builder: BaseAppRequest.Builder<BaseRequestEntity<CheckUploadEntity>>) : super(builder)
}
