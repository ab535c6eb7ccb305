/*
 * Builds a POST request that trades a third-party type and code for a token, and decodes the data
 * field of the reply. If the data is empty or decodes to empty, the reply gets status -1 even
 * though the call itself succeeded. Any exception during parsing or decoding is logged, and null
 * is returned.
 */
package com.obsanor.web.network;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.XEncode;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

public class ThirdTokenRequest extends BaseVMRequest<ThirdTokenResponse> {
    public final static String URL_PATH = "third/get_token";

    public ThirdTokenRequest(BaseAppRequest.Builder<ThirdTokenResponse> builder, String url) {
        super(builder, url);
    }

    @Override
    public ThirdTokenResponse parseResponse(String response) {
        try {
            ThirdTokenResponse rep = super.parseResponse(response);
            // Only a successful parse that has a body is decoded; other replies are returned as
            // the base parser built them.
            if (status == REQUEST_STATE_SUCCESS && rep != null) {
                rep.setStatus(REQUEST_STATE_SUCCESS);
                boolean success = false;
                String data = rep.getData();
                // 返回数据需解密，解密失败视为请求失败
                if (!TextUtils.isEmpty(data)) {
                    String s = XEncode.Decode(data);
                    if (!TextUtils.isEmpty(s)) {
                        success = true;
                        rep.setData(s);
                    }
                }
                if (!success) {
                    rep.setStatus(-1);
                }
            }
            return rep;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static ThirdTokenRequest newRequest(String type, String code, BaseRequestWrapper.ResponseListener<ThirdTokenResponse> listener) {
        BaseAppRequest.Builder<ThirdTokenResponse> builder = new BaseAppRequest.Builder<>();
        // Debug builds use a separate server, and both servers use the same path suffix.
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:8009/api/accounts/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/api/accounts/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        // The third-party type and code are added to the shared parameter map from
        // getParamTreeMap, and a TreeMap keeps its keys in sorted order.
        TreeMap<String, String> map = getParamTreeMap();
        map.put("third", type);
        map.put("code", code);
        builder.params(map);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        // URL_PATH is also given to the constructor as the url argument, separate from the full
        // address held by the builder.
        return new ThirdTokenRequest(builder, URL_PATH);
    }
}
