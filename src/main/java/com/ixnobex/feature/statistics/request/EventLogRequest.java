/*
 * Builds the HTTP POST that carries a batch of log data to the configured upload endpoint.
 * newRequest makes a gzip-compressed request with form parameters rather than JSON, made of the
 * shared public parameters plus a logdata entry, with caching off and the network only. parseData
 * returns the response body as it is. The client wrapper is obtained with the first request and
 * kept in a static field for later ones.
 */
package com.ixnobex.feature.statistics.request;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapper;
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapperFactory;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.ixnobex.feature.network.publish.BaseNemoRequest;
import com.ixnobex.feature.statistics.ConfigHolder;

import java.util.Map;

/**
 * 自定义事件数据上报请求
 *
 */
public class EventLogRequest extends BaseNemoRequest<String> {
    public static OkHttpClientWrapper okHttpClientWrapper;

    public EventLogRequest(BaseAppRequest.Builder<String> builder) {
        super(builder);
    }

    @Override
    public String parseData(String s) {
        return s;
    }


    public static EventLogRequest newRequest(String logData, BaseRequestWrapper.ResponseListener<String> responseListener) {
        BaseAppRequest.Builder<String> requestBuilder = new BaseAppRequest.Builder<>();
        requestBuilder.postNeedGZip(true);
        // Later requests reuse the wrapper made from the first request's builder, even though each
        // call creates a new builder.
        if(okHttpClientWrapper == null){
            okHttpClientWrapper = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper(requestBuilder);
        }
        requestBuilder.httpClientWrapper(okHttpClientWrapper);
        // Host and path are read from the config on every call, so a changed config applies to the
        // next request.
        requestBuilder.serverUrl(ConfigHolder.getConfig().getUploadHost())
                .suffixUrl(ConfigHolder.getConfig().getUploadPath());
        requestBuilder.method(OkHttpRequest.Method.POST);
        requestBuilder.listener(responseListener);
        requestBuilder.needJsonParam(false);

        Map<String, String> paramsMap = BaseNemoRequest.getPublicParams();
        // The batch goes under the form key logdata next to the common public parameters.
        paramsMap.put("logdata", logData);

        requestBuilder.params(paramsMap);

        requestBuilder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        return new EventLogRequest(requestBuilder);
    }
}
