/*
 * Builds and parses the POST to account/pre_login, which sends no call-specific fields. newRequest
 * picks the base address from the abroad flag, then sets the listener, the parameters from
 * getParamTreeMap, a network-only cache policy and POST. parseResponse checks the top-level
 * status; on success it decodes the data element into a list of strings and wraps that list in a
 * PreLoginResponse it builds itself.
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

import java.util.List;

public class PreLoginRequest extends BaseVMRequest<PreLoginResponse> {

    /**
     * Appended to the base address and given to the superclass as the path.
     */
    public static final String URL_PATH = "account/pre_login";

    public PreLoginRequest(BaseAppRequest.Builder<PreLoginResponse> builder, String path) {
        super(builder, path);
    }

    public static PreLoginRequest newRequest(boolean abroad, BaseRequestWrapper.ResponseListener<PreLoginResponse> listener) {
        BaseAppRequest.Builder<PreLoginResponse> builder = new BaseAppRequest.Builder<PreLoginResponse>();
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(PreLoginRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(PreLoginRequest.URL_PATH);
        }
        builder.listener(listener);
        // Only the entries supplied by getParamTreeMap are sent.
        builder.params(getParamTreeMap());
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new PreLoginRequest(builder, PreLoginRequest.URL_PATH);
    }

    @Override
    public PreLoginResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // A missing status key is handled as success.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // For a non-success status the raw body is deserialized, which fills msg but
                // leaves loginTypeList unset unless the body has a loginTypeList key.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // Returns null when data is absent or JSON null.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                String decodeData = XEncode.Decode(dataElement.toString());
                // Unlike the other parsers, only the list comes from decoded data, so the decoded
                // text must be a JSON array of strings: for example, ["a","b"] gives a two-item
                // list.
                PreLoginResponse preLoginResponse = new PreLoginResponse();
                List<String> preLoginList = mGson.fromJson(decodeData, new TypeToken<List<String>>() {
                }.getType());
                preLoginResponse.setLoginTypeList(preLoginList);
                // Status is set to success even if Gson yields a null list.
                preLoginResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                return preLoginResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
