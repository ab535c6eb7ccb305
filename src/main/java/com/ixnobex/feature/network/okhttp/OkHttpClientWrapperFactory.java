/*
 * Builds OkHttp client wrappers with a shared disk cache, fixed timeouts, a per-host in-memory
 * cookie jar and an ordered interceptor chain, and keeps one lazily created default wrapper. Each
 * call to the builder-taking method creates a new client. It reuses the single Cache object while
 * that cache is open and points at the same directory. The no-argument method returns the stored
 * default wrapper and rebuilds it when its cache has been closed or inspecting it throws.
 */
package com.ixnobex.feature.network.okhttp;

import com.ixnobex.feature.network.okhttp.interceptors.GZipRequestInterceptor;
import com.ixnobex.feature.network.okhttp.interceptors.LoggingInterceptor;
import com.obsanor.network.interceptor.CustomPublicParamsInterceptor;
import com.ixnobex.feature.network.okhttp.interceptors.UnexpectedExceptionInterceptor;
import com.ixnobex.library.base.CommonEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpClientWrapperFactory {
    public static volatile OkHttpClientWrapperFactory sInstance;
    public static String sServerUrl;

    public OkHttpClientWrapper mDefaultHttpClientWrapper;

    private Cache mCache;

    /**
     * Double-checked locking on the volatile field gives one instance across threads.
     */
    public static OkHttpClientWrapperFactory getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpClientWrapperFactory.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientWrapperFactory();
                }
            }
        }

        return sInstance;
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    public void dispatchBuilder(OkHttpClient.Builder builder) {
        OkHttpBuilderDispatcherListener dispatcherListener = HttpSettingUtil.dispatcherListener;
        if (dispatcherListener != null) {
            dispatcherListener.dispatch(builder);
        }
    }

    public synchronized OkHttpClientWrapper getDefaultHttpClientWrapper(BaseAppRequest.Builder baseRequestBuilder) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        String cacheDir = HttpSettingUtil.getCacheDir();
        if (cacheDir != null) {
            File cacheDirFile = new File(cacheDir, OkHttpClientWrapper.HTTP_CACHE_FILENAME);

            // Reuses the existing Cache unless it was closed or the configured directory changed;
            // with no cache directory, the client gets no cache at all.
            if (mCache == null || mCache.isClosed() || !mCache.directory().equals(cacheDirFile)) {
                mCache = new Cache(cacheDirFile, OkHttpClientWrapper.CACHE_SIZE);
            }
            builder.cache(mCache);
        }

        //设置超时时间
        builder.connectTimeout(OkHttpClientWrapper.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(OkHttpClientWrapper.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(OkHttpClientWrapper.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        builder.cookieJar(new CookieJar() {
            public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Keeps only the latest cookie list per host, replacing any earlier one; cookies
                // live only in memory, inside this client's jar.
                cookieStore.put(url.host(), cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });

        // Interceptors are added in this order: logging first, then anything the dispatcher
        // listener adds, then public params, then optional GZip, and the unexpected-exception
        // interceptor last.
        setLogInterceptor(builder);

        dispatchBuilder(builder);

        builder.addInterceptor(new CustomPublicParamsInterceptor());

        // GZip is added only when a request builder with postNeedGZip set is passed in, so the
        // default wrapper, built with null, never gets it.
        if (baseRequestBuilder != null && baseRequestBuilder.postNeedGZip) {
            builder.addInterceptor(new GZipRequestInterceptor());
        }
        builder.addInterceptor(new UnexpectedExceptionInterceptor());

        OkHttpClientWrapper okHttpClientWrapper = new OkHttpClientWrapper(builder.build());

        return okHttpClientWrapper;
    }

    public void setLogInterceptor(OkHttpClient.Builder builder) {
        // Logging is attached when a time listener is registered or the build is in debug mode.
        if (HttpSettingUtil.requestTimeListener != null || CommonEnv.isDebug()) {
            builder.addInterceptor(new LoggingInterceptor(HttpSettingUtil.requestTimeListener));
        }
    }

    public synchronized OkHttpClientWrapper getDefaultHttpClientWrapper() {
        if (mDefaultHttpClientWrapper == null) {
            mDefaultHttpClientWrapper = getDefaultHttpClientWrapper((BaseAppRequest.Builder) null);
        } else {
            try {
                Cache cache = mDefaultHttpClientWrapper.getOkHttpClient().cache();
                // A closed cache, or any exception while checking, drops the stored wrapper and
                // recurses once to build a fresh one; the method's lock is reentrant, so the
                // recursive call is allowed.
                if (cache != null && cache.isClosed()) {
                    mDefaultHttpClientWrapper = null;
                    return getDefaultHttpClientWrapper();
                }
            } catch (Exception e) {
                mDefaultHttpClientWrapper = null;
                return getDefaultHttpClientWrapper();
            }
        }


        return mDefaultHttpClientWrapper;
    }


}
