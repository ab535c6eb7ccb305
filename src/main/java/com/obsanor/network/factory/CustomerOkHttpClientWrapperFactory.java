/*
 * Singleton factory whose client builder assembles a fresh OkHttpClient on every call. The new
 * client reuses the base factory's cache when a cache directory is configured and applies the
 * default timeouts. It keeps cookies in memory per host, then applies the inherited log and
 * builder setup. Three application interceptors are added in order: CustomPublicParamsInterceptor,
 * GZipRequestInterceptor when the request builder asks for gzip, and
 * UnexpectedExceptionInterceptor. BaseVMRequest takes its client from here.
 */
package com.obsanor.network.factory;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapper;
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapperFactory;
import com.ixnobex.feature.network.okhttp.interceptors.GZipRequestInterceptor;
import com.ixnobex.feature.network.okhttp.interceptors.UnexpectedExceptionInterceptor;
import com.obsanor.network.interceptor.CustomPublicParamsInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public class CustomerOkHttpClientWrapperFactory extends OkHttpClientWrapperFactory {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile OkHttpClientWrapperFactory sInstance;

    public static OkHttpClientWrapperFactory getInstance() {
        if (sInstance == null) {
            synchronized (CustomerOkHttpClientWrapperFactory.class) {
                if (sInstance == null) {
                    sInstance = new CustomerOkHttpClientWrapperFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized OkHttpClientWrapper getDefaultHttpClientWrapper(BaseAppRequest.Builder builder) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        String basePath = HttpSettingUtil.getCacheDir();

        if (basePath != null) {
            // The base factory's default client already holds a Cache on this same directory.
            okHttpBuilder.cache(OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().getOkHttpClient().cache());
        }
        okHttpBuilder.connectTimeout(OkHttpClientWrapper.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(OkHttpClientWrapper.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(OkHttpClientWrapper.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.cookieJar(new CookieJar() {
            // Keyed by host, and each save replaces that host's whole list. If a response sets two
            // cookies and a later one sets one, only the later cookie remains. Nothing is
            // persisted beyond this client instance.
            public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies) {
                cookieStore.put(url.host(), cookies);
            }

            @NotNull
            @Override
            public synchronized List<Cookie> loadForRequest(@NotNull HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // OkHttp needs a non-null list, so a host with no saved cookies gets an empty one.
                return cookies != null ? cookies : new ArrayList<>();
            }
        });

        setLogInterceptor(okHttpBuilder);
        dispatchBuilder(okHttpBuilder);
        // Application interceptors run in the order they are added, so the form body is rewritten
        // with public parameters before the gzip interceptor sees the request.
        okHttpBuilder.addInterceptor(new CustomPublicParamsInterceptor());
        if (builder != null && builder.postNeedGZip) {
            okHttpBuilder.addInterceptor(new GZipRequestInterceptor());
        }
        okHttpBuilder.addInterceptor(new UnexpectedExceptionInterceptor());
        return new OkHttpClientWrapper(okHttpBuilder.build());
    }
}
