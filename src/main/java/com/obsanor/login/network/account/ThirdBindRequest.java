/*
 * Builds and parses the POST to account/third_bind. It sends identity_type, identifier, info_json
 * and token. newRequest picks the base address from the abroad flag, then sets the listener, the
 * sorted parameter map, a network-only cache policy and POST, and wraps the builder. parseResponse
 * checks the top-level status first and then decodes the data element into a ThirdBindResponse.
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

public class ThirdBindRequest extends BaseVMRequest<ThirdBindResponse> {

    /**
     * Appended to the base address and passed to the superclass as the path.
     */
    public static final String URL_PATH = "account/third_bind";

    public ThirdBindRequest(BaseAppRequest.Builder<ThirdBindResponse> builder, String path) {
        super(builder, path);
    }

    public static ThirdBindRequest newRequest(boolean abroad, String identityType, String identifier, String infoJson, String token, BaseRequestWrapper.ResponseListener<ThirdBindResponse> listener) {
        BaseAppRequest.Builder<ThirdBindResponse> builder = new BaseAppRequest.Builder<ThirdBindResponse>();
        // abroad switches only the base address.
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(ThirdBindRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(ThirdBindRequest.URL_PATH);
        }
        builder.listener(listener);
        // The four values join the entries from getParamTreeMap; the TreeMap sorts them as
        // identifier, identity_type, info_json, token. infoJson is sent as a plain string value.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("identity_type", identityType);
        map.put("identifier", identifier);
        map.put("info_json", infoJson);
        map.put("token", token);
        builder.params(map);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new ThirdBindRequest(builder, ThirdBindRequest.URL_PATH);
    }

    @Override
    public ThirdBindResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // A body without status takes the data branch as if it had succeeded.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // A non-success status returns the raw body deserialized whole, with msg and
                // userInfo read from the top level.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // When data is missing or JSON null, the method returns null even on success.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                // XEncode.Decode gets the JSON text of data, quotes included when it is a string,
                // and Gson parses what it returns.
                String decodeData = XEncode.Decode(dataElement.toString());
                ThirdBindResponse thirdBindResponse = mGson.fromJson(decodeData, new TypeToken<ThirdBindResponse>() {
                }.getType());
                if (thirdBindResponse != null) {
                    // The decoded object's status is forced to success.
                    thirdBindResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                }
                return thirdBindResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
