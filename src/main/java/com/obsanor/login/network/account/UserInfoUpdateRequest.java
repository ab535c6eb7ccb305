/*
 * Builds the POST that changes a signed-in user's nickname, birthday or gender, sending only the
 * fields the caller supplies along with the token. parseResponse reads the reply the same way as
 * the other account requests and yields a UserInfoUpdateResponse or null.
 */
package com.obsanor.login.network.account;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.XEncode;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

public class UserInfoUpdateRequest extends BaseVMRequest<UserInfoUpdateResponse> {
    public static final String URL_PATH = "account/update";

    public UserInfoUpdateRequest(BaseAppRequest.Builder<UserInfoUpdateResponse> builder, String queryKey) {
        super(builder, queryKey);
    }

    /**
     * Each profile field is optional: empty strings and non-positive birthdays are left out, so
     * the server sees only the changes. For example, nickname "Ann", birthday 0 and gender null
     * put just token and nickname into the map.
     */
    public static UserInfoUpdateRequest newRequest(boolean isTest, String nickname, long birthday, String gender, String token, BaseRequestWrapper.ResponseListener<UserInfoUpdateResponse> listener) {
        BaseAppRequest.Builder<UserInfoUpdateResponse> builder = new BaseAppRequest.Builder<>();
        if (isTest) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.accounts-host.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        TreeMap<String, String> params = UserInfoUpdateRequest.getParamTreeMap();
        params.put("token", token);
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (birthday > 0) {
            // The long is sent as its decimal text. Zero and negative values never reach this
            // line.
            params.put("birthday", String.valueOf(birthday));
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);
        return new UserInfoUpdateRequest(builder, URL_PATH);
    }

    @Override
    public UserInfoUpdateResponse parseResponse(String string) {
        JsonElement root = null;
        try {
            root = mJsonParser.parse(string);
            if (root.getAsJsonObject().has("status")) {
                // The status is stored in the inherited field before the branch, so it stays set
                // even when the method later returns null.
                status = root.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(string, getResponseClass());
                }
            }
            JsonElement jo = null;
            if (root.getAsJsonObject().has("data")) {
                jo = root.getAsJsonObject().get("data");
            }
            // When the status is success or absent, a non-null data object is decoded and mapped,
            // and its status is forced to success. Otherwise null comes back, as it does for any
            // exception.
            if (jo != null && !jo.isJsonNull()) {
                String jrtDecode = jo.toString();
                jrtDecode = XEncode.Decode(jrtDecode);
                UserInfoUpdateResponse orderHistoryResponse = mGson.fromJson(jrtDecode, new TypeToken<UserInfoUpdateResponse>(){}.getType());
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
