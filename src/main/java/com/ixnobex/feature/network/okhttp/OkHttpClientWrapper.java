/*
 * Wraps one OkHttp client to enqueue calls, cancel them by request tag, post work to the main
 * thread, and look up or drop entries in the client's response cache. Cancellation walks the
 * dispatcher's queued calls, then its running calls. Cache lookups iterate the cache's stored
 * URLs. If reading them throws an IOException, the exception is printed, the check returns false
 * and removal leaves the remaining entries in place.
 */
package com.ixnobex.feature.network.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixnobex.library.base.log.VLog;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpClientWrapper {

    /**
     * Response cache limit in bytes: 20 × 1024 × 1024 = 20,971,520, used when the factory creates
     * its Cache.
     */
    public static int CACHE_SIZE = 20 * 1024 * 1024;

    public static final String HTTP_CACHE_FILENAME= "httpCache";

    /**
     * These timeouts are in seconds; the factory applies them with TimeUnit.SECONDS.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 12;

    public static int DEFAULT_WRITE_TIMEOUT = 12;
    
    public static int DEFAULT_READ_TIMEOUT = 30;

    public OkHttpClient mOkHttpClient;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpClientWrapper(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;

    }

    /**
     * Cancels every queued and running call whose request tag equals the given object; tag must
     * not be null because equals is called on it.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    public void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Needs an exact URL match and returns false for an empty URL, a client without a cache, or a
     * read error.
     */
    public boolean hasCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Cache cache = mOkHttpClient.cache();
        if (cache == null) {
            return false;
        }
        try {
            Iterator<String> iterator = cache.urls();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!TextUtils.isEmpty(next) && next.equals(url)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /** Removes every cached response whose URL contains the request's URL. */
    public synchronized void removeCache(OkHttpRequest request) {
        try {
            Cache cache = mOkHttpClient.cache();
            if (cache == null) {
                return;
            }
            Iterator<String> urls = cache.urls();

            String needRemoveUrl = request.url;
            while (urls.hasNext()) {
                String url = urls.next();
                if (!TextUtils.isEmpty(url) && url.contains(needRemoveUrl)) {
                    VLog.d("http_log_tag", "清除外部缓存:" + url);

                    urls.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
