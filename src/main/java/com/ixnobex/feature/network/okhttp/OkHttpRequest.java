/*
 * Base for typed HTTP requests that act as their own OkHttp callback. Each request holds a method
 * code, URL, headers and params, plus the client wrapper that sends and cancels it.
 */
package com.ixnobex.feature.network.okhttp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Callback;
import okhttp3.Headers;

public abstract class OkHttpRequest<T> implements Callback, IHttpRequest<T> {

    public OkHttpRequest tag;
    public int method;
    public String url;

    public Map<String, String> mHeaders;
    public Map<String, String> mParams;

    public OkHttpClientWrapper mHttpClientWrapper;

    public OkHttpRequest(int method, String url, OkHttpClientWrapper okHttpClientWrapper) {
        this.method = method;
        this.url = url;
        // cancel matches calls whose OkHttp request tag equals this object, so a request must be
        // sent tagged with itself for cancel to reach it.
        tag = this;
        mHeaders = new HashMap<String, String>();
        mParams = new HashMap<String, String>();

        mHttpClientWrapper = okHttpClientWrapper;
    }

    public interface Method {
        int GET = 1;
        int POST = 2;
        int PUT = 3;
        int DELETE = 4;
        int HEAD = 5;
        int OPTIONS = 6;
        int TRACE = 7;
        int PATCH = 8;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void cancel() {
        mHttpClientWrapper.cancelTag(this);
    }

    /**
     * Returns null, not an empty Headers, when no headers are set; iteration locks mHeaders, so
     * writers that synchronize on it wait.
     */
    public Headers buildHeaders() {
        Headers headers = null;
        Headers.Builder builder = new Headers.Builder();
        if (mHeaders != null && !mHeaders.isEmpty()) {
            synchronized (mHeaders) {
                Set<String> keys = mHeaders.keySet();
                for (String key : keys) {
                    builder.add(key, mHeaders.get(key));
                }
            }

            headers = builder.build();
        }

        return headers;
    }
}
