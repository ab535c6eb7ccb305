/*
 * Builds the feedback submission as a form POST, not JSON, to the feedback host and API path. The
 * shared public parameters get the message, the contact value and the attachment paths packed as a
 * JSON object. The request never uses the cache and fetches only from the network. The result
 * arrives through the listener as a BaseRequestEntity of FeedbackDataEntity.
 */
package com.ixnobex.feature.feedback.network

import android.text.TextUtils

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.feedback.model.FeedbackDataEntity
import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.ixnobex.feature.network.publish.BaseNemoRequest
import com.ixnobex.feature.network.publish.ISPNetworkManager
import com.ixnobex.library.base.entity.BaseRequestEntity

import org.json.JSONObject

class FeedbackRequest : BaseNemoRequest<BaseRequestEntity<FeedbackDataEntity>> {

    companion object {
        fun newFeedbackRequest(msg: String, contactInfo: String, list: MutableList<String>, listener: BaseRequestWrapper.ResponseListener<BaseRequestEntity<FeedbackDataEntity>>) : FeedbackRequest {
            val builder = BaseAppRequest.Builder<BaseRequestEntity<FeedbackDataEntity>>()
            builder.serverUrl(FeedbackNetworkManager.host)
                    .suffixUrl(FeedbackNetworkManager.api)
            builder.method(OkHttpRequest.Method.POST)
            builder.listener(listener)
            builder.needJsonParam(false)
            var params: MutableMap<String, String> = getParamTreeMap()
            // An empty message leaves the key out, but the contact value below is always set, even
            // when empty.
            if (!TextUtils.isEmpty(msg)) params["msg"] = msg
            params["whatsappid"] = contactInfo
            var count: Int = list.size
            var jsonObject: JSONObject = JSONObject()
            // Each path is keyed by its index as text, so ["a.jpg", "b.jpg"] becomes
            // {"0":"a.jpg","1":"b.jpg"}, and an empty list sends "{}".
            for (i in 0 until count) {
                var path: String = list[i]
                jsonObject.put(i.toString(), path)
            }
            var file: String = jsonObject.toString()
            params["ext_content"] = file
            // The caller's list is emptied once it is serialized, so callers must not read it
            // after this call.
            list.clear()
            builder.params(params)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            val request = FeedbackRequest(builder)
            return request
        }


        fun getParamTreeMap(): MutableMap<String, String> {
            val paramTreeMap = ISPService.getService(ISPNetworkManager::class.java).publicParams
            return paramTreeMap
        }
    }

    constructor(builder: BaseAppRequest.Builder<BaseRequestEntity<FeedbackDataEntity>>) : super(builder)
}
