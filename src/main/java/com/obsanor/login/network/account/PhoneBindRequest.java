/*
 * Builds and parses the POST to account/bind_phone. It sends phone, national_code, sms_code and
 * token. newRequest picks the base address from the abroad flag, then sets the listener, the
 * sorted parameter map, a network-only cache policy and POST, and wraps the builder. parseResponse
 * checks the top-level status and then decodes the data element into a PhoneBindResponse.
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

public class PhoneBindRequest extends BaseVMRequest<PhoneBindResponse> {

    /**
     * Appended to the chosen base address and given to the superclass as the path.
     */
    public static final String URL_PATH = "account/bind_phone";

    public PhoneBindRequest(BaseAppRequest.Builder<PhoneBindResponse> builder, String path) {
        super(builder, path);
    }

    public static PhoneBindRequest newRequest(boolean abroad, String phone, String nationalCode, String smsCode, String token, BaseRequestWrapper.ResponseListener<PhoneBindResponse> listener) {
        BaseAppRequest.Builder<PhoneBindResponse> builder = new BaseAppRequest.Builder<PhoneBindResponse>();
        // abroad affects only the base address; the suffix, params and method do not change.
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(PhoneBindRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(PhoneBindRequest.URL_PATH);
        }
        builder.listener(listener);
        // All four values are added to the map from getParamTreeMap; the TreeMap orders keys
        // alphabetically, so national_code, phone, sms_code and token end up in that order.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("phone", phone);
        map.put("national_code", nationalCode);
        map.put("sms_code", smsCode);
        map.put("token", token);
        builder.params(map);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new PhoneBindRequest(builder, PhoneBindRequest.URL_PATH);
    }

    @Override
    public PhoneBindResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // Without a status key, parsing proceeds as if the status were success.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // For a non-success status, the raw body is deserialized whole, so msg and
                // userInfo are read from top-level keys.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // Returns null when data is missing or JSON null, even if status was success.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                // XEncode.Decode receives the data element's JSON text, quotes included when it is
                // a string; its output is what Gson parses.
                String decodeData = XEncode.Decode(dataElement.toString());
                PhoneBindResponse phoneBindResponse = mGson.fromJson(decodeData, new TypeToken<PhoneBindResponse>() {
                }.getType());
                if (phoneBindResponse != null) {
                    // Status is forced to success on the decoded object.
                    phoneBindResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                }
                return phoneBindResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
