/*
 * Builds a no-cache POST request that binds an invite code to the current user, and turns the JSON
 * reply into a BindInviteResponse. newRequest chooses the server by build mode, then fills a
 * sorted parameter map with the shared report fields and the code. It also attaches the caller's
 * listener. parseResponse maps the reply text to the response type, or returns null when parsing
 * fails.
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

class BindInviteRequest(builder: BaseAppRequest.Builder<BindInviteResponse>?, api: String?) :
        BaseVMRequest<BindInviteResponse>(builder, api) {
    companion object {
        const val URL_PATH = "user/bind_invite"

        /**
         * Adds invite_code only for a non-empty code; null or "" sends the request without that
         * key. A code of only spaces is still added, because isNullOrEmpty does not trim.
         */
        private fun addParams(inviteCode: String?, param: TreeMap<String, String>) {
            if (!inviteCode.isNullOrEmpty()) {
                param.put("invite_code", inviteCode)
            }
        }

        public fun newRequest(inviteCode: String?,
                              listener: BaseRequestWrapper.ResponseListener<BindInviteResponse>?):
                BindInviteRequest {
            val builder = BaseAppRequest.Builder<BindInviteResponse>()
            // Debug builds target a fixed test host, and other builds use the production base.
            // URL_PATH is appended as the suffix in both cases.
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.backend.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            // The shared report fields go in first and the code after them. If the shared fields
            // ever held invite_code, the later put would replace that value. The TreeMap keeps its
            // keys sorted whatever the insertion order.
            val params: TreeMap<String, String> = BaseVMRequest.getParamTreeMap()
            TaskCommonParamUtil.addSendReportParam(params)
            addParams(inviteCode, params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            // Network only, with no cache, so each bind attempt has to reach the server.
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())

            return BindInviteRequest(builder, URL_PATH)
        }
    }


    override fun parseResponse(data: String?): BindInviteResponse? {
        try {
            // A null data string gives null from Gson. Any exception is logged and also ends in
            // null, so callers get null rather than a throw for malformed JSON.
            return mGson.fromJson<BindInviteResponse?>(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }

}
