/*
 * Builds a POST request that claims a reward for one lottery and decodes the reply into a
 * LotteryRewardResponse. newRequest picks the server by build type, sends the lottery id and group
 * with the shared report parameters, and sets the cache policy. parseResponse hands the body to
 * Gson and returns null if decoding throws.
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

class LotteryRewardRequest( builder: BaseAppRequest.Builder<LotteryRewardResponse>?, target: String?) : BaseVMRequest<LotteryRewardResponse>( builder, target) {
    companion object {
        const val URL_PATH: String = "lottery2/reward"
        /**
         * Always returns a request despite the nullable return type, and a null listener is passed
         * to the builder unchanged.
         */
        fun newRequest(lotteryId: String, biz_group: String, listener: BaseRequestWrapper.ResponseListener<LotteryRewardResponse>?): LotteryRewardRequest? {
            val builder = BaseAppRequest.Builder<LotteryRewardResponse>()
            if (RunTime.isDebug) {
                builder
                    .serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(URL_PATH)
            } else {
                builder
                    .serverUrl("https://api.promo-backend.example/vapi/nemo_activity/")
                    .suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            val params = BaseVMRequest.getParamTreeMap()
            params["lottery_id"] = lotteryId
            // The biz_group argument goes out under the key sub_biz_group, not biz_group as in the
            // count request, so renaming the key changes what the server receives.
            params["sub_biz_group"] = biz_group
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return LotteryRewardRequest( builder, URL_PATH)
        }
    }

    /**
     * Decoding errors are logged and turned into null, so the caller sees no exception.
     */
    override fun parseResponse(data: String?): LotteryRewardResponse? {
        try {
            return mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }
}
