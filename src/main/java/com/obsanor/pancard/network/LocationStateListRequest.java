/*
 * Builds and parses a POST request for the list of area names. newRequest picks the test or live
 * host, attaches the listener, fills the parameter map through addParams, sets a network-only
 * no-cache policy and returns the request. parseResponse runs on the reply body and yields a
 * LocationStateListResponse, or null when parsing throws.
 */
package com.obsanor.pancard.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.util.Sha256;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

public class LocationStateListRequest extends BaseVMRequest<LocationStateListResponse> {

    public static final String URL_PATH = "api/general/area_list";

    public LocationStateListRequest(BaseAppRequest.Builder<LocationStateListResponse> builder, String url) {
        super(builder, url);
    }

    /**
     * Puts uid, partner and token as given, plus sign_zz, the SHA-256 of token followed by the
     * literal text sign_zzuid; because the map is a TreeMap the order of these puts does not
     * affect key order, and any same-named key already in the map is overwritten.
     */
    public static void addParams(String partner, String uid, String token, TreeMap<String, String> paramMap) {
        paramMap.put("uid", uid);
        paramMap.put("partner", partner);
        paramMap.put("token", token);
        paramMap.put("sign_zz", Sha256.getSHA256(token+"sign_zzuid"));
    }

    public static LocationStateListRequest newRequest(boolean isTest, String partner, String uid, String token,
                                             BaseRequestWrapper.ResponseListener<LocationStateListResponse> listener) {

        BaseAppRequest.Builder<LocationStateListResponse> builder = new BaseAppRequest.Builder<>();

        if (isTest) {
            //测试地址
            builder.serverUrl("http://test-lobby.example/")
                    .suffixUrl(URL_PATH);
        } else {
            //非测试地址
            builder.serverUrl("https://lobby.example/")
                    .suffixUrl(URL_PATH);
        }

        builder.listener(listener);

        TreeMap<String, String> params = getParamTreeMap();
        addParams(partner, uid, token, params);
        builder.params(params);

        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);

        return new LocationStateListRequest(builder, URL_PATH);
    }

    @Override
    public LocationStateListResponse parseResponse(String data) {
        try {
            //解析返回结果
            LocationStateListResponse response = super.parseResponse(data);
            //如果返回成功
            if(status == REQUEST_STATE_SUCCESS && response != null){
                // Runs only when the base class's status field signals success and a body was
                // parsed; the server's own status value in the body is then replaced by
                // REQUEST_STATE_SUCCESS.
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e){
            // Any exception during parsing is printed and control falls through to return null, so
            // callers must handle a null response.
            e.printStackTrace();
        }
        return null;
    }
}
