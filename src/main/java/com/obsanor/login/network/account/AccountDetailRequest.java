/*
 * Builds and parses the POST that sends a token to account/detail. newRequest fills a
 * BaseAppRequest.Builder with a base address picked by the abroad flag, the listener, a sorted
 * parameter map holding the token, a network-only cache policy and the POST method, then wraps the
 * builder in this class. parseResponse later turns the body into an AccountDetailResponse: it
 * reads the top-level status first and decodes the data element only when that status is success
 * or absent.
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

public class AccountDetailRequest extends BaseVMRequest<AccountDetailResponse> {

    /**
     * Suffix appended to the chosen base address, and also passed to the superclass as the request
     * path.
     */
    public static final String URL_PATH = "account/detail";

    public AccountDetailRequest(BaseAppRequest.Builder<AccountDetailResponse> builder, String path) {
        super(builder, path);
    }

    public static AccountDetailRequest newRequest(boolean abroad, String token, BaseRequestWrapper.ResponseListener<AccountDetailResponse> listener) {
        BaseAppRequest.Builder<AccountDetailResponse> builder = new BaseAppRequest.Builder<AccountDetailResponse>();
        // abroad changes only the base address; the suffix, params, cache policy and method are
        // the same in both branches.
        if (abroad) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(AccountDetailRequest.URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(AccountDetailRequest.URL_PATH);
        }
        builder.listener(listener);
        // The token is added to whatever entries getParamTreeMap supplies; a TreeMap keeps every
        // key in sorted order.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("token", token);
        builder.params(map);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        builder.method(OkHttpRequest.Method.POST);
        return new AccountDetailRequest(builder, AccountDetailRequest.URL_PATH);
    }

    @Override
    public AccountDetailResponse parseResponse(String response) {
        try {
            JsonElement rootElement = mJsonParser.parse(response);
            // A body without a status key is not rejected: parsing falls through to the data
            // branch as though the call succeeded.
            boolean hasStatus = rootElement.getAsJsonObject().has("status");
            if (hasStatus) {
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                // For any other status, the whole raw body is deserialized, so msg and userInfo
                // come from top-level keys; the status read above also stays in the inherited
                // field.
                if (status != BaseVMRequest.REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            // If the data key is missing or holds JSON null, the method returns null even when
            // status was success.
            JsonElement dataElement = rootElement.getAsJsonObject().has("data") ? rootElement.getAsJsonObject().get("data") : null;
            if (dataElement != null && !dataElement.isJsonNull()) {
                // The data element's JSON text goes through XEncode.Decode, and the result is
                // parsed as the response; if data is a JSON string, that text includes its quotes.
                String decodeData = XEncode.Decode(dataElement.toString());
                AccountDetailResponse accountDetailResponse = mGson.fromJson(decodeData, new TypeToken<AccountDetailResponse>() {
                }.getType());
                if (accountDetailResponse != null) {
                    // The decoded object's status is forced to success, whatever the decoded text
                    // contained.
                    accountDetailResponse.setStatus(BaseVMRequest.REQUEST_STATE_SUCCESS);
                }
                return accountDetailResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
