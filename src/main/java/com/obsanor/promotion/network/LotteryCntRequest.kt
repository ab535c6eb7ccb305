/*
 * Builds a POST request that asks the lottery backend for counts for one lottery, and turns the
 * JSON reply into a LotteryCntResponse. Callers go through newRequest, which picks the server by
 * build type, fills a parameter map with the lottery id, business groups and shared report fields,
 * and sets the cache policy. parseResponse later maps the body with Gson.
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

class LotteryCntRequest( builder: BaseAppRequest.Builder<LotteryCntResponse>?, target: String?) : BaseVMRequest<LotteryCntResponse>( builder, target) {
    companion object {
        const val URL_PATH: String = "lottery2/lottery_cnts"
        /**
         * Always returns a request even though the return type is nullable. A null group leaves
         * out the sub_biz_groups key entirely, and a null listener is handed to the builder
         * unchanged.
         */
        fun newRequest(lotteryId: String, group: String?, biz_group: String, listener: BaseRequestWrapper.ResponseListener<LotteryCntResponse>?): LotteryCntRequest? {
            val builder = BaseAppRequest.Builder<LotteryCntResponse>()
            if (RunTime.isDebug) {
                builder
                    .serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(
                        URL_PATH
                    )
            } else {
                builder
                    .serverUrl("https://api.promo-backend.example/vapi/nemo_activity/")
                    .suffixUrl(
                        URL_PATH
                    )
            }
            builder.listener(listener)
            val params = BaseVMRequest.getParamTreeMap()
            params["lottery_id"] = lotteryId
            if (group != null) {
                params["sub_biz_groups"] = group
            }
            params["biz_group"] = biz_group
            // The shared report fields go into the same map after the request's own keys, so one
            // params call carries everything.
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return LotteryCntRequest( builder, URL_PATH)
        }
    }

    /**
     * Any Gson failure, such as malformed JSON, is logged and becomes null, so callers must expect
     * a null result rather than an exception.
     */
    override fun parseResponse(data: String?): LotteryCntResponse? {
        try {
            return mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }
}
