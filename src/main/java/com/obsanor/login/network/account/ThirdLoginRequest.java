/*
 * Builds the POST that sends a third-party sign-in identity to the accounts service and maps its
 * reply to a ThirdLoginResponse. newRequest picks the test or release base, fills the inherited
 * parameter map and asks for network-only, uncached delivery. parseResponse then turns the body
 * into a response or null.
 */
package com.obsanor.login.network.account;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.XEncode;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

public class ThirdLoginRequest extends BaseVMRequest<ThirdLoginResponse> {
    public static final String URL_PATH = "account/third_login";

    public ThirdLoginRequest(BaseAppRequest.Builder<ThirdLoginResponse> builder, String queryKey) {
        super(builder, queryKey);
    }

    /**
     * infoJson is sent unchanged under info_json_b64, so callers pass the Base64 text the login
     * services build. isTest only switches the server base; the path stays the same.
     */
    public static ThirdLoginRequest newRequest(boolean isTest, String identityType, String identifier, String infoJson, BaseRequestWrapper.ResponseListener<ThirdLoginResponse> listener) {
        BaseAppRequest.Builder<ThirdLoginResponse> builder = new BaseAppRequest.Builder<>();
        if (isTest) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.accounts-host.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        TreeMap<String, String> params = ThirdLoginRequest.getParamTreeMap();
        params.put("identity_type", identityType);
        params.put("identifier", identifier);
        params.put("info_json_b64", infoJson);
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);
        return new ThirdLoginRequest(builder, URL_PATH);
    }

    @Override
    public ThirdLoginResponse parseResponse(String string) {
        JsonElement root = null;
        try {
            root = mJsonParser.parse(string);
            // A body without status goes straight to the data path. A non-success status maps the
            // whole body, so its msg reaches the caller.
            if (root.getAsJsonObject().has("status")) {
                status = root.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(string, getResponseClass());
                }
            }
            JsonElement jo = null;
            if (root.getAsJsonObject().has("data")) {
                jo = root.getAsJsonObject().get("data");
            }
            // Missing or JSON-null data returns null. Otherwise the data object is turned back
            // into text, run through XEncode.Decode and mapped, and its status is set to success
            // here because the status was read from the outer body.
            if (jo != null && !jo.isJsonNull()) {
                String jrtDecode = jo.toString();
                jrtDecode = XEncode.Decode(jrtDecode);
                ThirdLoginResponse orderHistoryResponse = mGson.fromJson(jrtDecode, new TypeToken<ThirdLoginResponse>(){}.getType());
                if (orderHistoryResponse != null) {
                    orderHistoryResponse.setStatus(REQUEST_STATE_SUCCESS);
                }
                return orderHistoryResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
