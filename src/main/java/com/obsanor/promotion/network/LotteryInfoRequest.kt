/*
 * Builds a POST request for lottery info for a business group and decodes the reply into a
 * LotteryInfoResponse. newRequest chooses the server from the debug flag, sends biz_group with
 * need_ext fixed to 1 plus the shared report parameters, and sets the cache policy. parseResponse
 * maps the body with Gson and yields null on failure.
 */
package com.obsanor.promotion.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.task.common.util.TaskCommonParamUtil

class LotteryInfoRequest(
    builder: BaseAppRequest.Builder<LotteryInfoResponse>?,
    path: String?
) :
    BaseVMRequest<LotteryInfoResponse>(builder, path) {
    companion object {
        const val URL_PATH: String = "lottery2/info"
        /**
         * Unlike the count and reward builders, this one takes no lottery id and its return type
         * is non-nullable.
         */
        fun newRequest(bizGroup: String, listener: BaseRequestWrapper.ResponseListener<LotteryInfoResponse>?): LotteryInfoRequest {
            val builder = BaseAppRequest.Builder<LotteryInfoResponse>()
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.promo-backend.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            val params = BaseVMRequest.getParamTreeMap()
            params["biz_group"] = bizGroup
            params["need_ext"] = "1"
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return LotteryInfoRequest(builder, URL_PATH)
        }
    }

    /**
     * Exceptions from Gson are logged and swallowed, so a bad body reaches the caller as null.
     */
    override fun parseResponse(data: String?): LotteryInfoResponse? {
        try {
            return mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }
}
