/*
 * Builds and parses the POST to account/guest_login, which carries no call-specific fields.
 * newRequest picks the base address from the abroad flag, sets the listener, the parameters from
 * getParamTreeMap, a network-only cache policy and POST, then wraps the builder in this class.
 * parseResponse checks the top-level status and then decodes the data element into a
 * GuestLoginResponse.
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

public class GuestLoginRequest extends BaseVMRequest<GuestLoginResponse> {

    /**
     * Appended to the base address and also given to the superclass as the path.
     */
    public static final String URL_PATH = "account/guest_login";

    public GuestLoginRequest(BaseAppRequest.Builder<GuestLoginResponse> builder, String path) {
        super(builder, path);
    }

    public static GuestLoginRequest newRequest(boolean abroad, BaseRequestWrapper.ResponseListener<GuestLoginResponse> listener) {
        BaseAppRequest.Builder<GuestLoginResponse> builder = new BaseAppRequest.Builder<GuestLoginResponse>();
        // abroad only selects the base address; everything else in the builder is the same in both
        // cases.
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(GuestLoginRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(GuestLoginRequest.URL_PATH);
        }
        builder.listener(listener);
        // Only the entries supplied by getParamTreeMap are sent; no guest-specific key is added.
        builder.params(getParamTreeMap());
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new GuestLoginRequest(builder, GuestLoginRequest.URL_PATH);
    }

    @Override
    public GuestLoginResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // A missing status key sends parsing straight to the data branch.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // A non-success status returns the full body deserialized, so msg is taken from
                // the top level.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // With no data, or a JSON null data element, the result is null even for a success
            // status.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                // The JSON text of data, including quotes if it is a string, is passed through
                // XEncode.Decode before Gson parses it.
                String decodeData = XEncode.Decode(dataElement.toString());
                GuestLoginResponse guestLoginResponse = mGson.fromJson(decodeData, new TypeToken<GuestLoginResponse>() {
                }.getType());
                if (guestLoginResponse != null) {
                    // Status is forced to success here, independent of the decoded text.
                    guestLoginResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                }
                return guestLoginResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
