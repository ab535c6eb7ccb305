/*
 * Builds the POST request that fetches remote config and unwraps its response. newRequest reads
 * host and path from ConfigPresenter.setting, so that setting must be in place before any request
 * is built, or assertValue throws. The caller's section update times go in with the shared public
 * params. parseData takes the string "data" field of the JSON body and passes it through
 * decodeData.
 */
package com.ixnobex.feature.remoteconfig

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.ixnobex.feature.network.publish.BaseNemoRequest
import com.ixnobex.feature.network.utils.RetryResponseListener

internal class ConfigRequest private constructor(builder: BaseAppRequest.Builder<String>) : BaseNemoRequest<String>(builder) {

    companion object {
        fun newRequest(sectionUpdateTime: String, listener: BaseRequestWrapper.ResponseListener<String>): ConfigRequest {
            val builder = BaseAppRequest.Builder<String>()
            assertValue(ConfigPresenter.setting, "please call init method first")
            builder.serverUrl(ConfigPresenter.setting!!.serverHost).suffixUrl(ConfigPresenter.setting!!.serverPath)
            builder.method(OkHttpRequest.Method.POST)
            // Wraps the caller's listener in a RetryResponseListener, with 2 passed as its count.
            builder.listener(RetryResponseListener(2, listener))
            builder.needJsonParam(false)
            val params = getPublicParams()
            params["section_utimes"] = sectionUpdateTime
            builder.params(params)
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return ConfigRequest(builder)
        }
    }

    override fun parseData(data: String): String {
        // Throws if the body is not a JSON object or has no "data" field.
        return decodeData(mJsonParser.parse(data).asJsonObject.get("data").asString)
    }
}
