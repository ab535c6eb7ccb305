/*
 * Builds the POST request that sends a scene code and a paytm value to set_info, and parses the
 * reply into SetInfoResponse. It follows AmountMenuRequest: the same server choice by build type,
 * report parameters, no-cache network-only policy and URL_PATH as the api name.
 */
package com.obsanor.task.withdraw.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.task.common.util.TaskCommonParamUtil

class SetInfoRequest(builder: BaseAppRequest.Builder<SetInfoResponse>?, api: String?)
    : BaseVMRequest<SetInfoResponse>(builder, api) {

    /**
     * Parse errors are logged and give null rather than an exception.
     */
    override fun parseResponse(data: String?): SetInfoResponse? {
        return try {
            mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    companion object {
        var SCENE_CODE_CASH_OUT = "cash_out"
            private set

        const val URL_PATH = "user/set_info"

        /**
         * Unlike in AmountMenuRequest, the listener may be null here; it is handed to the builder
         * as is.
         */
        fun newRequest(scene_code: String, paytm: String, listener: BaseRequestWrapper.ResponseListener<SetInfoResponse>?): SetInfoRequest {
            val builder = BaseAppRequest.Builder<SetInfoResponse>()

            // debug builds talk to the test server
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.1:7212/")
                        .suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.server.example/vapi/nemo_activity/")
                        .suffixUrl(URL_PATH)
            }

            builder.listener(listener)

            val paramTreeMap = getParamTreeMap()
            // Both values go into the map under the keys scene_code and paytm before the report
            // fields are added.
            paramTreeMap["scene_code"] = scene_code
            paramTreeMap["paytm"] = paytm
            TaskCommonParamUtil.addSendReportParam(paramTreeMap)
            builder.params(paramTreeMap)
            builder.method(OkHttpRequest.Method.POST)

            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return SetInfoRequest(builder, URL_PATH)
        }
    }
}
