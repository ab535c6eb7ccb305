/*
 * Builds the POST request that fetches the withdraw amount menu and parses its JSON body into
 * AmountMenuResponse. newRequest picks the server by build type and adds the common report
 * parameters. It also sets a no-cache, network-only policy and passes URL_PATH as the api name.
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

class AmountMenuRequest(builder: BaseAppRequest.Builder<AmountMenuResponse>?, api: String?)
    : BaseVMRequest<AmountMenuResponse>(builder, api) {

    /**
     * Any parse error is logged and turned into null instead of being thrown.
     */
    override fun parseResponse(data: String?): AmountMenuResponse? {
        return try {
            mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    companion object {
        const val URL_PATH = "cashout/amount_menu"

        @JvmStatic
        fun newRequest(listener: BaseRequestWrapper.ResponseListener<AmountMenuResponse>): AmountMenuRequest {
            val builder = BaseAppRequest.Builder<AmountMenuResponse>()

            // debug builds talk to the test server
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.1:7212/")
                        .suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.server.example/vapi/nemo_activity/")
                        .suffixUrl(URL_PATH)
            }

            builder.listener(listener)

            // The base parameters come first, and the shared report fields are added to the same
            // map before it goes to the builder.
            val paramTreeMap = getParamTreeMap()
            TaskCommonParamUtil.addSendReportParam(paramTreeMap)
            builder.params(paramTreeMap)
            builder.method(OkHttpRequest.Method.POST)

            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return AmountMenuRequest(builder, URL_PATH)
        }
    }
}
