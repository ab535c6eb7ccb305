/*
 * Turns an endpoint tag into a configured request builder. It takes that tag's params from
 * ParamsHelper plus any caller params, the config's host and the tag's path, wraps the listener
 * for retries, and sets POST, non-JSON params and a network-only, no-cache policy.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.activation.logic.Activation;
import com.ixnobex.feature.activation.publish.config.ActivationConfig;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.ixnobex.feature.network.utils.RetryResponseListener;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilderFactory {

    /**
     * These tags are also switched on in ParamsHelper.putExtraParams. An unknown tag yields an
     * empty path here and an empty params map.
     */
    public static final int TAG_GET_DID = 50000;
    public static final int TAG_GET_INSTALL = 50001;
    public static final int TAG_GET_SIGNIN = 50002;
    /**
     * This is a mutable static that each getBuilder call reads, so a change affects only builders
     * created afterwards.
     */
    public static int retryTime = 3;

    public static BaseAppRequest.Builder getBuilder(int tag, Map<String, String> tempParams, BaseRequestWrapper.ResponseListener listener) {
        ActivationConfig activationConfig = Activation.getInstance().getActivationConfig();
        //获取基本的params参数
        Map<String, String> params = getParams(tag);
        //上层可能还需要自定义查询参数
        if (tempParams != null && !tempParams.isEmpty()) {
            // Caller params are merged after the base params and extras, so they win on a key
            // clash.
            params.putAll(tempParams);
        }
        String realApi = getApi(activationConfig, tag);
        BaseAppRequest.Builder builder = new BaseAppRequest.Builder<>();
        builder.serverUrl(activationConfig.getApiHost())
                .suffixUrl(realApi)
                .method(OkHttpRequest.Method.POST)
                .params(params)
                .listener(new RetryResponseListener<>(retryTime, listener))
                .needJsonParam(false)
                .cache(NetCacheControl.newNoCacheOnlyNetwork()); //不使用缓存，只走网络

        return builder;
    }


    public static String getApi(ActivationConfig activationConfig, int tag) {
        switch (tag) {
            case TAG_GET_DID:
                return activationConfig.getGetDidUrlPath();
            case TAG_GET_INSTALL:
                return activationConfig.getInstallUrlPath();
            case TAG_GET_SIGNIN:
                return activationConfig.getSigninUrlPath();
        }
        // A tag that matches none of the three cases gives an empty path.
        return "";
    }

    public static Map<String, String> getParams(int tag) {
        switch (tag) {
            case TAG_GET_DID:
                return ParamsHelper.getGetDidParams();
            case TAG_GET_INSTALL:
                return ParamsHelper.getInstallParams();
            case TAG_GET_SIGNIN:
                return ParamsHelper.getSigninParams();
        }
        // Returns a new mutable map, so the putAll in getBuilder still works for an unknown tag.
        return new HashMap<>();
    }

}
