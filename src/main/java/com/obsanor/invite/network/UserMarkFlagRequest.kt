/*
 * Builds a no-cache POST request that sets a mark flag for the user, and parses the reply into a
 * UserMarkFlagResponse. newRequest picks the server by build mode and fills a sorted map with the
 * shared report fields. It then adds biz_type and mark_flag, each only when it is present.
 * parseResponse converts the reply text, or yields null on failure.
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

class UserMarkFlagRequest(builder: BaseAppRequest.Builder<UserMarkFlagResponse>?, api: String?) :
        BaseVMRequest<UserMarkFlagResponse>(builder, api) {
    companion object {
        const val URL_PATH = "user/mark_flag"

        /**
         * Checks each value on its own. For example, bizType "" with markFlag "x" sends only
         * mark_flag=x, and null for both sends only the shared fields. Values of only spaces are
         * still added.
         */
        private fun addParams(bizType: String?, markFlag: String?, param: TreeMap<String, String>) {
            if (!bizType.isNullOrEmpty()) {
                param.put("biz_type", bizType)
            }
            if (!markFlag.isNullOrEmpty()) {
                param.put("mark_flag", markFlag)
            }
        }

        public fun newRequest(biz_type: String?, mark_flag: String?, listener: BaseRequestWrapper.ResponseListener<UserMarkFlagResponse>?): UserMarkFlagRequest {
            val builder = BaseAppRequest.Builder<UserMarkFlagResponse>()
            // Debug builds use the fixed test host and other builds the production base. URL_PATH
            // is the suffix in both cases.
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.backend.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            // The shared report fields go in before the two flag keys. A later put with the same
            // key would replace the earlier value, and the TreeMap keeps keys sorted regardless of
            // insertion order.
            val params: TreeMap<String, String> = BaseVMRequest.getParamTreeMap()
            TaskCommonParamUtil.addSendReportParam(params)
            addParams(biz_type, mark_flag, params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            // Network only, with no cache, so every flag update is sent to the server.
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())

            return UserMarkFlagRequest(builder, URL_PATH)
        }
    }


    override fun parseResponse(data: String?): UserMarkFlagResponse? {
        try {
            // A null input or a Gson exception ends in null, and an exception is also logged.
            // Callers see a null response instead of a throw.
            return mGson.fromJson<UserMarkFlagResponse?>(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }

}
