/*
 * Builds and parses the POST that sends a token to account/logout. newRequest picks the base
 * address from the abroad flag, then sets the listener, a sorted map with the token, a
 * network-only cache policy and POST. Unlike the other account requests, parseResponse never
 * decodes a data element: it always deserializes the raw body into the response class.
 */
package com.obsanor.login.network.account;

import com.google.gson.JsonElement;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

public class LogoutRequest extends BaseVMRequest<LogoutResponse> {

    /**
     * Appended to the base address and passed to the superclass as the path.
     */
    public static final String URL_PATH = "account/logout";

    public LogoutRequest(BaseAppRequest.Builder<LogoutResponse> builder, String path) {
        super(builder, path);
    }

    public static LogoutRequest newRequest(boolean abroad, String token, BaseRequestWrapper.ResponseListener<LogoutResponse> listener) {
        BaseAppRequest.Builder<LogoutResponse> builder = new BaseAppRequest.Builder<LogoutResponse>();
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(LogoutRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(LogoutRequest.URL_PATH);
        }
        builder.listener(listener);
        // The token joins the entries from getParamTreeMap in a key-sorted TreeMap.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("token", token);
        builder.params(map);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new LogoutRequest(builder, LogoutRequest.URL_PATH);
    }

    @Override
    public LogoutResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            // When status is present it is stored in the inherited field before the body is turned
            // into an object.
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // A success status or a missing status runs the same full-body deserialization as the
            // failure branch above.
            return mGson.fromJson(response, getResponseClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
