/*
 * Uploads a card picture as a multipart form. newRequest configures host, listener, POST method,
 * identity parameters and a no-cache policy; uploadPic, called on the returned request, then sends
 * the file. The parameters travel as JSON encoded by XEncode in a request_data value attached to
 * the URL, while the body carries only the file. parseResponse turns the reply into a
 * PanPicUploadResponse holding the signed URL.
 */
package com.obsanor.pancard.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.ixnobex.library.base.utils.GsonUtils;
import com.obsanor.base.XEncode;
import com.obsanor.network.base.BaseVMRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上传图片
 */
public class PanPicUploadRequest extends BaseVMRequest<PanPicUploadResponse> {

    public static final String URL_PATH = "api/viewclient/cardpic/upload_card_pic2";

    public PanPicUploadRequest(BaseAppRequest.Builder<PanPicUploadResponse> builder, String url) {
        super(builder, url);
    }

    /**
     * anm is always the fixed value "obsanor", whichever partner uploads.
     */
    public static void addParams(String partner, String uid, String token, TreeMap<String, String> paramMap) {
        paramMap.put("partner", partner);
        paramMap.put("uid", uid);
        paramMap.put("token", token);
        paramMap.put("anm", "obsanor");
    }

    public static PanPicUploadRequest newRequest(boolean isTest, String partner, String uid, String token,
                                                 BaseRequestWrapper.ResponseListener<PanPicUploadResponse> listener) {

        BaseAppRequest.Builder<PanPicUploadResponse> builder = new BaseAppRequest.Builder<>();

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

        builder.method(OkHttpRequest.Method.POST);

        TreeMap<String, String> params = getParamTreeMap();
        addParams(partner, uid, token, params);
        builder.params(params);

        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        return new PanPicUploadRequest(builder, URL_PATH);
    }

    /**
     * The argument is used directly as a filesystem path for the file to send.
     */
    public void uploadPic(String uri) {
        try {
            // 当前的参数
            Map<String, String> params = allParams;

            File file = new File(uri);

            // 自定义一个请求实体
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // With okhttp the file is read only when the body is written, so a missing or
            // unreadable file is not caught by this try block.
            RequestBody avatarBody = RequestBody.create(MediaType.parse("image/*"), file);

            multipartBodyBuilder.addFormDataPart("file", file.getName(), avatarBody);

            // allParams, a field of the base class, is serialized whole to JSON; the multipart
            // body itself holds only the file part.
            String json = GsonUtils.toJson(params);
            HashMap<String, String> commonParams = new HashMap<>();
            String encoded = XEncode.Encode(json);
            // A null result from XEncode becomes an empty request_data value rather than a null
            // map entry.
            commonParams.put("request_data", encoded == null ? "" : encoded);

            //构建Http请求，将URL进行修饰。
            String fullUrl = HttpSettingUtil.buildAppParamsUrl(url, "", commonParams);

            // The URL built from url and the encoded parameters is the request target, and the
            // multipart form is the POST body.
            Request httpRequest = new Request.Builder()
                    .url(fullUrl)
                    .post(multipartBodyBuilder.build())
                    .build();
            // Queues the call on the client wrapper with this request as the callback.
            mHttpClientWrapper.enqueue(httpRequest, this);
        } catch (Exception e) {
            // Any exception while building the call is reported through onFailure with null
            // arguments instead of being thrown.
            onFailure(null, null);
        }
    }

    @Override
    public PanPicUploadResponse parseResponse(String data) {
        try {
            //解析返回结果
            PanPicUploadResponse response = super.parseResponse(data);
            //如果返回成功
            if(status == REQUEST_STATE_SUCCESS && response != null){
                // Success is judged by the base class's status field and only then copied into the
                // parsed body.
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e){
            // Parse errors are printed and yield null.
            e.printStackTrace();
        }
        return null;
    }
}
