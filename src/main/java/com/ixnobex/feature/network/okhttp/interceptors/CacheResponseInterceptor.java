/*
 * Moves a cache key from a request header onto the response so that a successful reply is cached
 * under a made-up URL. The header is stripped before the request goes on. Only a successful
 * response to a request that carried a non-empty key is rewritten; any other response passes
 * through unchanged.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 1.离线数据替换缓存时，需要在原有的url后面添加一个特殊的key，这个特殊的key会放在header中
 * 2.拦截器获取到这个key，将这个key移除，防止请求的时候出现问题
 * 3.拦截器获取到Response后，增加cache，同时将key放回到url后面
 */
public class CacheResponseInterceptor implements Interceptor {

    public final static String NEMO_HEADER_CACHE_KEY = "IXNOBEX_HEADER_CACHE_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String nemoCacheKey = request.header(NEMO_HEADER_CACHE_KEY);
        Request newRequest = request.newBuilder().removeHeader(NEMO_HEADER_CACHE_KEY).build();

        Response originalResponse = chain.proceed(newRequest);
        if (originalResponse != null && originalResponse.isSuccessful() && !TextUtils.isEmpty(nemoCacheKey)) {
            String urlString = newRequest.url().toString() + nemoCacheKey;
            // The response is tied to a GET for the made-up URL, so OkHttp's cache stores it under
            // that URL even when the real call was a POST.
            Request cacheRequest = newRequest.newBuilder()
                    .method("GET", null)
                    .url(urlString)
                    .build();
            String cacheControl = "public, max-age=" + Integer.MAX_VALUE;
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .request(cacheRequest)
                    .build();
        }
        return originalResponse;
    }
}
