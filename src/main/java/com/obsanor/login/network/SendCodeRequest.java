/*
 * Asks the accounts service to send a verification code to a phone number. It passes the national
 * code plus a captcha token and answer. The values go into the shared map from getParamTreeMap and
 * are sent by POST with a network-only policy. Unlike the other requests here, the reply is mapped
 * straight from the raw body, with no data unwrapping or decoding.
 */
package com.obsanor.login.network;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

/**
 * 登录验证
 * - 发送手机验证码
 */
public class SendCodeRequest extends BaseVMRequest<SendCodeResponse> {

    public final static String URL_PATH = "sms/send_code";

    public SendCodeRequest(BaseAppRequest.Builder<SendCodeResponse> builder, String pathAddIndex) {
        super(builder, pathAddIndex);
    }

    public static SendCodeRequest newRequest(final boolean isDebug, final String phone, final String nationalCode, final String token, final String recaptcha, final BaseRequestWrapper.ResponseListener<SendCodeResponse> l) {
        BaseAppRequest.Builder<SendCodeResponse> builder = new BaseAppRequest.Builder<>();
        if (isDebug) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.appserver.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(l);
        TreeMap<String, String> params = getParamTreeMap();
        // sms_hash is a fixed string whose value depends on the debug flag.
        if (isDebug) {
            params.put("sms_hash", "me_want:gamecenter_app");
        } else {
            params.put("sms_hash", "1");
        }
        // The token argument is sent as recaptcha_token and the recaptcha argument under its own
        // name. TreeMap accepts null values, so a null argument is stored as is.
        params.put("phone", phone);
        params.put("national_code", nationalCode);
        params.put("recaptcha_token", token);
        params.put("recaptcha", recaptcha);
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);
        return new SendCodeRequest(builder, URL_PATH);
    }

    @Override
    public SendCodeResponse parseResponse(String json) {
        try {
            JsonElement rootElement = mJsonParser.parse(json);
            // A non-success status maps the whole body as is. Otherwise the same body is mapped
            // and marked success, and that includes a body with no status key.
            if (rootElement.getAsJsonObject().has("status")) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(json, getResponseClass());
                }
            }
            SendCodeResponse response = mGson.fromJson(json, new TypeToken<SendCodeResponse>() {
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
