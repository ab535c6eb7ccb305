/*
 * Requests a captcha challenge from the accounts service by POST and maps the reply into a
 * RecaptchaResponse. newRequest sends only the shared map from getParamTreeMap. It uses the
 * debug-selected host with the accounts path and a network-only, no-cache policy. Unlike
 * AppConfigRequest it does not override sendRequest, so sending is left to the base request. The
 * reply's data part goes through XEncode.Decode rather than DecodeConfig before mapping.
 */
package com.obsanor.login.network;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.XEncode;
import com.obsanor.network.base.BaseVMRequest;

/**
 * 登录验证
 * - 获取recaptcha
 */
public class RecaptchaRequest extends BaseVMRequest<RecaptchaResponse> {

    public final static String URL_PATH = "recaptcha/get_recaptcha";

    public RecaptchaRequest(BaseAppRequest.Builder<RecaptchaResponse> builder, String pathAddIndex) {
        super(builder, pathAddIndex);
    }

    public static RecaptchaRequest newRequest(final boolean isDebug, final BaseRequestWrapper.ResponseListener<RecaptchaResponse> l) {
        BaseAppRequest.Builder<RecaptchaResponse> builder = new BaseAppRequest.Builder<>();
        if (isDebug) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.appserver.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(l);
        builder.params(getParamTreeMap());
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);
        return new RecaptchaRequest(builder, URL_PATH);
    }

    @Override
    public RecaptchaResponse parseResponse(String json) {
        try {
            JsonElement rootElement = mJsonParser.parse(json);

            // The envelope rules match the config request. A non-success status maps the whole
            // body, a missing status counts as success, and a missing or null data field yields
            // null.
            if (rootElement.getAsJsonObject().has("status")) { // api包裹
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(json, getResponseClass());
                }
            }
            JsonElement dataElement = null;
            if (rootElement.getAsJsonObject().has("data")) {
                dataElement = rootElement.getAsJsonObject().get("data");
            }
            if (dataElement == null || dataElement.isJsonNull()) {
                return null;
            }
            String dataStr = XEncode.Decode(dataElement.toString());
            RecaptchaResponse response = mGson.fromJson(dataStr, new TypeToken<RecaptchaResponse>() {
            }.getType());
            if (response != null) {
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
