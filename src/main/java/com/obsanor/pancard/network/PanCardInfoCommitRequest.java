/*
 * Builds and parses the POST that submits PAN card details. newRequest chooses the test or live
 * host, sets the listener, fills the parameter map through addParams, applies a network-only
 * no-cache policy and the POST method, then returns the request. parseResponse turns the reply
 * into a PanCardInfoCommitResponse, or null when parsing throws.
 */
package com.obsanor.pancard.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.network.util.Base64Util;

import java.util.TreeMap;

/**
 * 上传 pan 卡信息
 */
public class PanCardInfoCommitRequest extends BaseVMRequest<PanCardInfoCommitResponse> {

    public static final String URL_PATH = "api/viewclient/pancard/apply2";

    public PanCardInfoCommitRequest(BaseAppRequest.Builder<PanCardInfoCommitResponse> builder, String url) {
        super(builder, url);
    }

    /**
     * Puts partner, uid, token, card ID and birthday as plain strings, and Base64-encodes the
     * rest: the name goes under realname_b64, the picture URL under pancard_b64, the phone number
     * under phone_b64 and the area under pancard_area_b64. Same-named keys already in the TreeMap
     * are overwritten.
     */
    public static void addParams(String partner, String uid, String token, // 公共参数
                                        String panCardName,
                                        String panCardID,
                                        String birthday,
                                        String stateType,
                                        String picUrl,
                                        String phoneNumber,
                                        TreeMap<String, String> paramMap) {
        paramMap.put("partner", partner);
        paramMap.put("uid", uid);
        paramMap.put("token", token);
        paramMap.put("realname_b64", Base64Util.encode(panCardName));
        paramMap.put("pancard_id", panCardID);
        paramMap.put("pancard_b64", Base64Util.encode(picUrl));
        paramMap.put("phone_b64",  Base64Util.encode(phoneNumber));
        paramMap.put("birthday", birthday);
        paramMap.put("pancard_area_b64",  Base64Util.encode(stateType));
    }

    public static PanCardInfoCommitRequest newRequest(boolean isTest, String partner, String uid, String token, // 公共参数
                                               String panCardName,
                                               String panCardID,
                                               String birthday,
                                               String stateType,
                                               String picUrl,
                                               String phoneNumber,
                                               BaseRequestWrapper.ResponseListener<PanCardInfoCommitResponse> listener) {

        BaseAppRequest.Builder<PanCardInfoCommitResponse> builder = new BaseAppRequest.Builder<>();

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
        // The six card strings are passed by position, so swapping two String arguments here or in
        // newRequest still compiles but sends each value under the wrong key.
        addParams(partner, uid, token, panCardName, panCardID, birthday, stateType, picUrl, phoneNumber, params);
        builder.params(params);

        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        builder.method(OkHttpRequest.Method.POST);

        return new PanCardInfoCommitRequest(builder, URL_PATH);
    }

    @Override
    public PanCardInfoCommitResponse parseResponse(String data) {
        try {
            //解析返回结果
            PanCardInfoCommitResponse response = super.parseResponse(data);
            //如果返回成功
            if(status == REQUEST_STATE_SUCCESS && response != null){
                // Reached only when the base class's status field signals success and the body
                // parsed; the server's status in the body is then overwritten with
                // REQUEST_STATE_SUCCESS, otherwise it is left as received.
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e){
            // Exceptions are printed rather than propagated, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }
}
