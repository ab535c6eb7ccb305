/*
 * Builds and parses the POST that asks whether a PAN card submission has been accepted. newRequest
 * sets the test or live host, the listener, the three identity parameters, a no-cache network-only
 * policy and the POST method. parseResponse returns a PanCardStatusResponse, or null when parsing
 * throws.
 */
package com.obsanor.pancard.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.network.base.BaseVMRequest;

import java.util.TreeMap;

/**
 * 查询 PanCard 信息的状态
 */
public class PanCardStatusRequest extends BaseVMRequest<PanCardStatusResponse> {

    public static final String URL_PATH = "api/viewclient/pancard/check_if_accepted2";

    public PanCardStatusRequest(BaseAppRequest.Builder<PanCardStatusResponse> builder, String url) {
        super(builder, url);
    }

    /**
     * Unlike the area list request, no signature is added; only uid, partner and token go into the
     * map, overwriting any same-named keys.
     */
    public static void addParams(String partner, String uid, String token, TreeMap<String, String> paramMap) {
        paramMap.put("uid", uid);
        paramMap.put("partner", partner);
        paramMap.put("token", token);
    }

    public static PanCardStatusRequest newRequest(boolean isTest, String partner, String uid, String token,
                                           BaseRequestWrapper.ResponseListener<PanCardStatusResponse> listener) {

        BaseAppRequest.Builder<PanCardStatusResponse> builder = new BaseAppRequest.Builder<>();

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

        return new PanCardStatusRequest(builder, URL_PATH);
    }

    @Override
    public PanCardStatusResponse parseResponse(String data) {
        try {
            //解析返回结果
            PanCardStatusResponse response = super.parseResponse(data);
            //如果返回成功
            if(status == REQUEST_STATE_SUCCESS && response != null){
                // Runs only when the base request's status field signals success and the body
                // parsed; the body's status is then set to REQUEST_STATE_SUCCESS.
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e){
            // Parse failures are printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
