/*
 * Builds a POST call to the user/signin path and turns its JSON reply into a SignInResponse.
 * newRequest picks the server base from RunTime.isDebug, fills a TreeMap of parameters and hands
 * the builder to the base class. parseResponse is then applied to the raw reply text.
 */
package com.obsanor.task.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

public class SignInRequest extends BaseVMRequest<SignInResponse> {

    /**
     * Given both to the builder and to the constructor, so the suffix in the builder and the one
     * passed to BaseVMRequest stay the same.
     */
    public static final String URL_PATH = "user/signin";

    public SignInRequest(BaseAppRequest.Builder<SignInResponse> builder, String suffixUrl) {
        super(builder, suffixUrl);
    }

    public static SignInRequest newRequest(BaseRequestWrapper.ResponseListener<SignInResponse> listener) {
        BaseAppRequest.Builder<SignInResponse> builder = new BaseAppRequest.Builder<>();
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.taskhost.example/vapi/nemo_activity/")
                    .suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        // A TreeMap keeps the parameters sorted by key, so they are iterated in the same order on
        // every call.
        TreeMap<String, String> params = getParamTreeMap();
        TaskCommonParamUtil.addSendReportParam(params);
        builder.params(params);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new SignInRequest(builder, URL_PATH);
    }

    @Override
    public SignInResponse parseResponse(String responseString) {
        SignInResponse response = null;
        try {
            // Any exception from Gson or from the cast is logged and swallowed, so a malformed
            // reply yields null instead of an exception.
            response = (SignInResponse) mGson.fromJson(responseString, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return response;
    }
}
