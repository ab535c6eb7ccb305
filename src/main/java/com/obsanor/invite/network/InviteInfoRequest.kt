/*
 * Builds a no-cache POST request for the current user's invite summary, and parses the reply into
 * an InviteInfoResponse. newRequest selects the server by build mode and sends only the shared
 * report parameters. parseResponse converts the reply text, returning null when Gson throws or the
 * text is null.
 */
package com.obsanor.invite.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.task.common.util.TaskCommonParamUtil
import java.util.TreeMap

class InviteInfoRequest(builder: BaseAppRequest.Builder<InviteInfoResponse>?, api: String?) : BaseVMRequest<InviteInfoResponse>(builder, api) {
    companion object {
        const val URL_PATH = "user/invite_info"

        public fun newRequest(listener: BaseRequestWrapper.ResponseListener<InviteInfoResponse>?): InviteInfoRequest {
            val builder = BaseAppRequest.Builder<InviteInfoResponse>()
            // A debug build hits the fixed test host, and any other build uses the production
            // base. URL_PATH is appended in both cases.
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.backend.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            // No request-specific keys are added, so the call relies on the shared report fields
            // alone.
            val params: TreeMap<String, String> = BaseVMRequest.getParamTreeMap()
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            // Network only, with no cache, so the summary figures are never served from a stored
            // copy.
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())

            return InviteInfoRequest(builder, URL_PATH)
        }
    }


    override fun parseResponse(data: String?): InviteInfoResponse? {
        try {
            // Parse errors are logged and turned into null, so callers must handle a null response
            // rather than catch exceptions.
            return mGson.fromJson<InviteInfoResponse?>(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }

}
