/*
 * Serves a request from the cache entry that CacheResponseInterceptor stored. A non-empty key
 * header rewrites the request into a GET for the URL plus the key, with FORCE_CACHE so the network
 * is never used. Without the key the request passes through unchanged.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 1.离线数据替换缓存时，需要在原有的url后面添加一个特殊的key，这个特殊的key会放在header中
 * 2.拦截器获取到这个key，将key拼接成fake url作为接口使用的url，同时强制使用缓存
 */
public class UseCacheInterceptor implements Interceptor {

    public final static String NEMO_HEADER_CACHE_KEY = "IXNOBEX_HEADER_CACHE_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String nemoCacheKey = request.header(NEMO_HEADER_CACHE_KEY);
        if (!TextUtils.isEmpty(nemoCacheKey)) {
            // The same concatenation as on write, so the key must match exactly for a hit; on a
            // miss FORCE_CACHE makes OkHttp return a 504 instead of going to the network.
            String urlString = request.url().toString() + nemoCacheKey;
            request = request.newBuilder()
                    .method("GET", null)
                    .url(urlString)
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        Response originalResponse = chain.proceed(request);
        // If the response carries a request with a different method, it is re-tied to the request
        // built here.
        if (originalResponse != null && !request.method().equals(originalResponse.request().method())) {
            originalResponse = originalResponse.newBuilder().request(request).build();
        }
        return originalResponse;
    }
}
