/*
 * Builds and parses the POST to account/login. It sends phone, national_code and sms_code without
 * a token. newRequest picks the base address from the abroad flag, then sets the listener, a
 * sorted parameter map, a network-only cache policy and POST, and wraps the builder in this class.
 * parseResponse checks the top-level status first and then decodes the data element into a
 * PhoneLoginResponse.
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

public class PhoneLoginRequest extends BaseVMRequest<PhoneLoginResponse> {

    /**
     * Appended to the base address and handed to the superclass as the path.
     */
    public static final String URL_PATH = "account/login";

    public PhoneLoginRequest(BaseAppRequest.Builder<PhoneLoginResponse> builder, String path) {
        super(builder, path);
    }

    public static PhoneLoginRequest newRequest(boolean abroad, String phone, String nationalCode, String smsCode, BaseRequestWrapper.ResponseListener<PhoneLoginResponse> listener) {
        BaseAppRequest.Builder<PhoneLoginResponse> builder = new BaseAppRequest.Builder<PhoneLoginResponse>();
        // Only the base address differs between the two branches.
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(PhoneLoginRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(PhoneLoginRequest.URL_PATH);
        }
        builder.listener(listener);
        // The three login fields join the entries from getParamTreeMap; the TreeMap sorts them as
        // national_code, phone, sms_code.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("phone", phone);
        map.put("national_code", nationalCode);
        map.put("sms_code", smsCode);
        builder.params(map);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new PhoneLoginRequest(builder, PhoneLoginRequest.URL_PATH);
    }

    @Override
    public PhoneLoginResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // A missing status key is treated like success and leads to the data branch.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // For a non-success status, the whole raw body becomes the response, so msg comes
                // from the top level.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // If there is no data, or data is JSON null, the method returns null whatever the
            // status.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                // The JSON text of data, with quotes if it is a string, is run through
                // XEncode.Decode, and the output is parsed.
                String decodeData = XEncode.Decode(dataElement.toString());
                PhoneLoginResponse phoneLoginResponse = mGson.fromJson(decodeData, new TypeToken<PhoneLoginResponse>() {
                }.getType());
                if (phoneLoginResponse != null) {
                    // Status on the decoded object is forced to success.
                    phoneLoginResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                }
                return phoneLoginResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
