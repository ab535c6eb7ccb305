/*
 * Builds the POST request for the user score news endpoint and parses its JSON reply into a
 * UserScoreNewsResponse. newRequest picks the server base by the debug flag, attaches the
 * listener, fills a sorted parameter map and asks for a network-only, uncached call. parseResponse
 * maps the body with Gson and logs and swallows any failure.
 */
package com.obsanor.task.common.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

public class UserScoreNewsRequest extends BaseVMRequest<UserScoreNewsResponse> {

    public static final String URL_PATH = "stats/user_score_news";

    public UserScoreNewsRequest(BaseAppRequest.Builder<UserScoreNewsResponse> builder, String urlPath) {
        super(builder, urlPath);
    }

    public static UserScoreNewsRequest newRequest(BaseRequestWrapper.ResponseListener<UserScoreNewsResponse> listener) {
        BaseAppRequest.Builder<UserScoreNewsResponse> builder = new BaseAppRequest.Builder<>();
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.scoreservice.example/vapi/nemo_activity/")
                    .suffixUrl(URL_PATH);
        }
        builder.listener(listener);

        // The map starts from getParamTreeMap and is then extended in order, so a later put with
        // an existing key replaces the earlier value; TreeMap also keeps the keys sorted.
        TreeMap<String, String> paramMap = getParamTreeMap();
        // Adds nothing; any parameter put here would go in before the report parameters.
        buildParam(paramMap);
        TaskCommonParamUtil.addSendReportParam(paramMap);
        builder.params(paramMap);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new UserScoreNewsRequest(builder, URL_PATH);
    }

    public static void buildParam(TreeMap<String, String> paramMap) {
    }

    @Override
    public UserScoreNewsResponse parseResponse(String contentStr) {
        try {
            // Yields null when Gson throws, for example on malformed JSON, so listeners must
            // handle a null response.
            return mGson.fromJson(contentStr, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
