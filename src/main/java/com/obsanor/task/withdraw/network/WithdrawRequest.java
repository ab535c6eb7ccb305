/*
 * Builds the POST request that submits a withdrawal to cashout/add/ and turns the reply into a
 * WithdrawResponse. newRequest picks the server from the debug flag, starts from the base class's
 * parameter map, adds fixed source, platform and bizType values, the amount and an optional amount
 * class, then the shared report parameters. Caching is switched off. The built request is handed
 * back unsent, with the listener attached to receive the parsed reply.
 */
package com.obsanor.task.withdraw.network;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

public class WithdrawRequest extends BaseVMRequest<WithdrawResponse> {

    public static final String URL_PATH = "cashout/add/";


    public WithdrawRequest(BaseAppRequest.Builder<WithdrawResponse> builder, String urlPath) {
        super(builder, urlPath);
    }

    public static WithdrawRequest newRequest(double wdAmount, String amountClass,
                                             BaseRequestWrapper.ResponseListener<WithdrawResponse> listener) {
        BaseAppRequest.Builder<WithdrawResponse> builder = new BaseAppRequest.Builder<>();
        // RunTime.isDebug alone decides the host; the path suffix is the same for both.
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.example/vapi/nemo_activity/").suffixUrl(URL_PATH);
        }

        builder.listener(listener);

        // A TreeMap keeps parameters sorted by key, whatever order they are put in.
        TreeMap<String, String> paramsTreeMap = getParamTreeMap();
        paramsTreeMap.put("source", "obsanor");
        paramsTreeMap.put("platform", "obsanor");
        paramsTreeMap.put("bizType", "rg");

        // A null or empty amountClass leaves amount_class out of the request entirely rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(amountClass)) {
            paramsTreeMap.put("amount_class", amountClass);
        }
        // String.valueOf on a double always keeps a decimal part, so 10 is sent as "10.0" and 0.5
        // as "0.5".
        paramsTreeMap.put("wdAmount", String.valueOf(wdAmount));
        TaskCommonParamUtil.addSendReportParam(paramsTreeMap);
        builder.params(paramsTreeMap);
        builder.method(OkHttpRequest.Method.POST);
        // No cached reply is used, so every call reaches the network.
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        WithdrawRequest request = new WithdrawRequest(builder, URL_PATH);
        return request;
    }

    /**
     * Returns null when Gson throws, after logging the exception, so listeners must allow for a
     * null response.
     */
    @Override
    public WithdrawResponse parseResponse(String json) {
        WithdrawResponse response = null;
        try {
            response = mGson.fromJson(json, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return response;
    }

}
