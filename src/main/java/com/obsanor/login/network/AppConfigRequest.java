/*
 * Builds and sends the GET request that fetches the login configuration, including the country
 * list, and maps the reply into an AppConfigResponse. newRequest fills a builder with a host
 * chosen by the debug flag, fixed group and anm values, GET, and a network-only, no-cache policy.
 * sendRequest then assembles its own signed URL and OkHttp request. It picks the host from
 * RunTime.isDebug rather than from the flag given to newRequest. parseResponse unwraps the
 * status/data envelope and decodes the data part before mapping it.
 */
package com.obsanor.login.network;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.BugReport;
import com.obsanor.base.RunTime;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.util.LogUtil;
import com.obsanor.login.util.DecodeConfig;
import com.obsanor.network.base.BaseVMRequest;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * 配置
 * -- 手机对应区号
 * -- 其他主题等配置
 */
public class AppConfigRequest extends BaseVMRequest<AppConfigResponse> {

    public final static String URL_PATH = "api/appconfig/config/get";

    public AppConfigRequest(BaseAppRequest.Builder<AppConfigResponse> builder, String pathAddIndex) {
        super(builder, pathAddIndex);
    }

    public static AppConfigRequest newRequest(final boolean isDebug, final BaseRequestWrapper.ResponseListener<AppConfigResponse> l) {
        BaseAppRequest.Builder<AppConfigResponse> builder = new BaseAppRequest.Builder<>();
        if (isDebug) {
            builder.serverUrl("http://203.0.113.10:8009/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.appserver.example/").suffixUrl(URL_PATH);
        }
        builder.listener(l);
        // A TreeMap keeps the parameter keys in sorted order whenever they are iterated later.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("group", "login");
        params.put("anm", "vgame");
        builder.method(OkHttpRequest.Method.GET);
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        // In debug builds only, a line with the path, the device id and Android build details is
        // both reported and logged. Any error while collecting these is reported too and does not
        // stop the request from being built.
        if (isDebug) {
            try {
                String log = URL_PATH + ", did:"
                        + ActivationUtil.getDid()
                        + ", build sdk int:"
                        + Build.VERSION.SDK_INT
                        + ", board:"
                        + Build.BOARD
                        + ", brand:"
                        + Build.BRAND
                        + ", device:"
                        + Build.DEVICE;
                BugReport.report(log);
                LogUtil.e("AppConfigRequest", log);
            } catch (Exception e) {
                LogUtil.e(e);
                BugReport.report(e);
            }
        }
        return new AppConfigRequest(builder, URL_PATH);
    }

    @Override
    public AppConfigResponse parseResponse(String json) {
        try {
            JsonElement rootElement = mJsonParser.parse(json);

            // If the body has a status that is not the success code, the whole body is mapped, so
            // the response carries the server's own status and msg. A body with no status key at
            // all is treated as success and moves on to the data step.
            if (rootElement.getAsJsonObject().has("status")) { // api包裹
                status = rootElement.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(json, getResponseClass());
                }
            }
            JsonElement dataElement = null;
            if (rootElement.getAsJsonObject().has("data")) {
                dataElement = rootElement.getAsJsonObject().get("data");
            }
            // A missing or JSON-null data field gives a null result, not an empty response.
            if (dataElement == null || dataElement.isJsonNull()) {
                return null;
            }
            // toString yields the element's JSON text, so a string value reaches the decoder with
            // its surrounding quotes.
            String dataStr = DecodeConfig.Decode(dataElement.toString());
            AppConfigResponse response = mGson.fromJson(dataStr, new TypeToken<AppConfigResponse>() {
            }.getType());
            if (response != null) {
                response.setStatus(REQUEST_STATE_SUCCESS);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void sendRequest() {
        try {
            // The inherited parameter map is passed through addSignParam, and the map that call
            // returns is what gets encoded into the URL.
            Map<String, String> params = HttpSettingUtil.addSignParam(allParams, false);
            String absoluteUrl = RunTime.isDebug ?
                    HttpSettingUtil.buildAppParamsUrl("http://203.0.113.10:8009/", URL_PATH, params) :
                    HttpSettingUtil.buildAppParamsUrl("https://api.appserver.example/", URL_PATH, params);
            Request.Builder builder = new Request.Builder();
            builder.url(absoluteUrl);
            // The tag lets this request object be recovered from the OkHttp Request. FORCE_NETWORK
            // skips OkHttp's response cache.
            builder.tag(this);
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            addRequestCallToQueue(builder.build());
        } catch (Exception e) {
            LogUtil.e(e);
            onFailure(null, null);
        }
    }

    private void addRequestCallToQueue(final Request request) {
        mHttpClientWrapper.enqueue(request, this);
    }
}
