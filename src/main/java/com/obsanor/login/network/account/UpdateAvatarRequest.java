/*
 * Builds the POST that uploads a Base64 avatar image with the session token and reads back the new
 * avatar address. The factory sets the server, parameters, network-only cache and method.
 * parseResponse follows the same status-then-data path as the other account requests and yields a
 * response or null.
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

public class UpdateAvatarRequest extends BaseVMRequest<UpdateAvatarResponse> {
    public static final String URL_PATH = "account/update_avatar";

    public UpdateAvatarRequest(BaseAppRequest.Builder<UpdateAvatarResponse> builder, String queryKey) {
        super(builder, queryKey);
    }

    /**
     * Both values go into the parameter map as given; nothing here checks them for null or empty.
     */
    public static UpdateAvatarRequest newRequest(boolean isTest, String avatarBase64, String token, BaseRequestWrapper.ResponseListener<UpdateAvatarResponse> listener) {
        BaseAppRequest.Builder<UpdateAvatarResponse> builder = new BaseAppRequest.Builder<>();
        if (isTest) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.accounts-host.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        // The map comes from the inherited helper. Because it is a TreeMap its keys stay sorted,
        // so the added fields join any base parameters in key order.
        TreeMap<String, String> params = UpdateAvatarRequest.getParamTreeMap();
        params.put("token", token);
        params.put("avatar_b64", avatarBase64);
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);
        return new UpdateAvatarRequest(builder, URL_PATH);
    }

    @Override
    public UpdateAvatarResponse parseResponse(String string) {
        JsonElement root = null;
        try {
            root = mJsonParser.parse(string);
            if (root.getAsJsonObject().has("status")) {
                status = root.getAsJsonObject().get("status").getAsInt();
                // Failure replies are mapped from the full body, which keeps the server's msg.
                // Success replies are read only from the data field.
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(string, getResponseClass());
                }
            }
            JsonElement jo = null;
            if (root.getAsJsonObject().has("data")) {
                jo = root.getAsJsonObject().get("data");
            }
            if (jo != null && !jo.isJsonNull()) {
                String jrtDecode = jo.toString();
                // The data object is decoded as text before Gson sees it. A decoded result that
                // Gson maps to null is returned as null, with no status set.
                jrtDecode = XEncode.Decode(jrtDecode);
                UpdateAvatarResponse orderHistoryResponse = mGson.fromJson(jrtDecode, new TypeToken<UpdateAvatarResponse>(){}.getType());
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
