/*
 * Builds a POST to the "user/is_reg" path that carries only the common parameters plus the shared
 * report parameters, and parses the reply into UserTaskRegResponse. The server is chosen by
 * RunTime.isDebug. Caching is disabled so each call reaches the network, and the listener receives
 * the outcome. A failed parse is logged and returned as null.
 */
package com.obsanor.task.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.task.common.util.TaskCommonParamUtil
import java.util.TreeMap
import kotlin.jvm.JvmStatic

class UserTaskRegRequest(builder: BaseAppRequest.Builder<UserTaskRegResponse>?, api: String?)
    : BaseVMRequest<UserTaskRegResponse>(builder, api) {

    override fun parseResponse(data: String?): UserTaskRegResponse? {
        return try {
            mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    companion object {
        const val URL_PATH = "user/is_reg"

        @JvmStatic
        fun newRequest(listener: BaseRequestWrapper.ResponseListener<UserTaskRegResponse>?): UserTaskRegRequest {
            val builder: BaseAppRequest.Builder<UserTaskRegResponse> = BaseAppRequest.Builder()
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.tasks.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            // Unlike the reward request, no call-specific value is added; only the base and report
            // parameters are sent.
            val params: TreeMap<String, String> = getParamTreeMap()
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return UserTaskRegRequest(builder, URL_PATH)
        }
    }
}
