/*
 * Wraps an OkHttp request so the subclass's parseResponse turns the response text into T, and
 * delivers that result to a ResponseListener on the UI thread. An app-level cache from
 * NemoCacheStrategy sits in front of the network. sendRequest either serves a stored entry or
 * calls callResponse, which builds the OkHttp request and enqueues it with this object as the
 * callback; onResponse and onFailure then parse, store and report. The CacheControl given to
 * setCache drives the cache decisions, and cacheKey, computed in sendRequest, links the store in
 * parseNetworkResponse to later reads. Every listener call is wrapped so that an exception thrown
 * by the listener is only logged.
 */
package com.ixnobex.feature.network.okhttp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixnobex.feature.network.okhttp.chache.Cache;
import com.ixnobex.feature.network.okhttp.chache.NemoCacheStrategy;
import com.ixnobex.library.base.log.VLog;
import com.ixnobex.library.base.utils.ZipUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装了OkHttpRequest, 支持数据解析
 *
 * @param <T> 解析后的结果
 */
public abstract class BaseRequestWrapper<T> extends OkHttpRequest<T> {

    public static final MediaType MEDIA_TYPE_TEXT;
    public final Gson mGson;
    static {
        MEDIA_TYPE_TEXT = MediaType.parse("text/html; charset=utf-8");
    }

    /**
     * Cache policy for this request; while the Nemo cache is enabled, this class reads it itself
     * instead of handing it to OkHttp.
     */
    public CacheControl mCache;

    public HttpSettingUtil mHttpUtil;
    public final JsonParser mJsonParser;
    /**
     * Parameters used both for the POST form body and for the cache key; addParams writes to
     * mParams, not to this map.
     */
    public Map<String, String> allParams;
    /**
     * Set by sendRequest only when the Nemo cache is on and the policy is not no-cache; while
     * empty, nothing is stored and the failure fallback is off.
     */
    public String cacheKey;
    public boolean isRunning;
    /**
     * When true, sendRequest removes both the OkHttp cache entry for the tag and the Nemo entry
     * for the key before reading the cache.
     */
    public boolean mClearCache;
    /**
     * When true, each delivery of cached text is followed by a network call, so the listener can
     * receive a cached result first and then a fresh one.
     */
    public boolean mNeedUpdateData;
    public Request mRequest;
    public ResponseListener<T> mResponseListener;

    public BaseRequestWrapper(final int method, final String url, final ResponseListener<T> responseListener) {
        this(method, url, OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper(), responseListener);
    }

    public BaseRequestWrapper(final int method, final String url, final OkHttpClientWrapper okHttpClientWrapper, final ResponseListener<T> responseListener) {
        super(method, url, okHttpClientWrapper);
        this.mHttpUtil = new HttpSettingUtil();

        this.mGson = new Gson();
        this.mJsonParser = new JsonParser();
        this.mResponseListener = responseListener;
    }

    /**
     * Parses cached text and reports it on the UI thread with isCache set. Null text, or text that
     * parses to null, removes the entry but still reports success with a null result; a parse
     * exception reports failure instead. The finally block runs in every case, so mNeedUpdateData
     * starts a network refresh even after a failed parse.
     */
    private void onResponseCache(final String cacheKey, final String cachedText) {

        try {

            final T cachedResult;
            try {

                if (cachedText != null) {
                    cachedResult = this.parseResponse(null, cachedText);
                } else {
                    cachedResult = null;
                }
                if (cachedResult == null) {
                    NemoCacheStrategy.getInstance().getCache().remove(cacheKey);
                }
                if (this.mResponseListener != null) {
                    this.mHttpClientWrapper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseRequestWrapper.this.mResponseListener != null) {
                                try {
                                    BaseRequestWrapper.this.mResponseListener.onResponseSuccess(cachedResult, BaseRequestWrapper.this.tag, true);
                                } catch (Exception ex) {
                                    VLog.d(HttpSettingUtil.TAG, "cache response exception=" + ex.getMessage());
                                }
                            }
                        }
                    });
                }

            } catch (final Exception ex) {
                VLog.d(HttpSettingUtil.TAG, "cache response exception=" + ex.getMessage());
                if (this.mResponseListener != null) {
                    this.mHttpClientWrapper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseRequestWrapper.this.mResponseListener != null) {
                                try {
                                    BaseRequestWrapper.this.mResponseListener.onResponseFailure(ex, BaseRequestWrapper.this.tag);
                                } catch (Exception ex) {
                                    VLog.d(HttpSettingUtil.TAG, "cache response exception=" + ex.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        } finally {
            if (this.mNeedUpdateData) {
                this.callResponse();
            }
        }

    }

    /**
     * Null or empty maps are ignored; writes lock mHeaders itself, while addParams below takes no
     * lock.
     */
    @Override
    public void addHeaders(final Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            synchronized (this.mHeaders) {
                this.mHeaders.putAll(map);
            }
        }
    }

    @Override
    public void addParams(final Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            this.mParams.putAll(map);
        }
    }

    /**
     * Builds the OkHttp request and enqueues it with this object as the Callback, so onResponse or
     * onFailure follows. Only POST with a non-null allParams gets a form body, with null keys or
     * values dropped; otherwise the builder's default GET is sent. Any exception while building
     * goes to onFailure(null, null), which may still fall back to the cache.
     */
    public void callResponse() {

        try {
            final Request.Builder builder = new Request.Builder();
            builder.url(this.url);
            builder.tag(this.tag);
            if (method == Method.POST) {
                if (this.allParams != null) {
                    final FormBody.Builder formBody = new FormBody.Builder();
                    for (final Map.Entry<String, String> entry : this.allParams.entrySet()) {
                        if (entry.getValue() != null && entry.getKey() != null) {
                            formBody.add(entry.getKey(), entry.getValue());
                        }
                    }
                    builder.post(formBody.build());
                }
            }

            if (buildHeaders() != null) {
                builder.headers(buildHeaders());
            }
            // OkHttp's own cache directives are applied only while the Nemo cache is off, so the
            // two caches are never both driven by this policy.
            if (this.mCache != null && !NemoCacheStrategy.getInstance().isEnabled()) {
                builder.cacheControl(this.mCache);
            }
            this.mRequest = builder.build();
            mHttpClientWrapper.enqueue(this.mRequest, this);
            // Cleared again by onResponse or onFailure.
            this.isRunning = true;
        } catch (Exception e) {
            this.onFailure(null, null);
        }
    }

    public CacheControl getCache() {
        return this.mCache;
    }

    public Request getRequest() {
        return this.mRequest;
    }


    public String getResponseCharSet(final Response response) {
        return this.mHttpUtil.getResponseCharSet(response);
    }

    /**
     * Fallback used when the network fails. With the Nemo cache on, a cache key set and a positive
     * max-age, any stored non-empty entry is delivered through onResponseCache without checking
     * whether it has expired. Returning true tells the caller to skip its own failure report.
     */
    public boolean interceptRequestFailure() {

        if (NemoCacheStrategy.getInstance().isEnabled() && !TextUtils.isEmpty(cacheKey) && this.mCache.maxAgeSeconds() > 0) {
            final Cache.Entry entry = NemoCacheStrategy.getInstance().getCache().get(cacheKey);
            if (entry != null && entry.data != null && entry.data.length != 0) {
                this.onResponseCache(cacheKey, new String(entry.data));
                return true;
            }
        }
        return false;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    @Override
    public void onFailure(final Call call, final IOException ioException) {
        this.isRunning = false;
        // Without a listener, neither the cache fallback nor the failure report runs.
        if (this.mResponseListener != null) {
            if (interceptRequestFailure()) {
                return;
            }
            mHttpClientWrapper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BaseRequestWrapper.this.mResponseListener != null) {
                        try {
                            BaseRequestWrapper.this.mResponseListener.onResponseFailure(ioException, BaseRequestWrapper.this.tag);
                        } catch (Exception ex) {
                            VLog.d(HttpSettingUtil.TAG, "network onFailure exception=" + ex.getMessage());
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        try {

            // A non-2xx status first tries the cache fallback; only if that finds nothing is the
            // status turned into an exception for the listener.
            if (!response.isSuccessful()) {

                if (interceptRequestFailure()) {
                    return;
                }

                if (mResponseListener != null) {
                    mHttpClientWrapper.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // OkHttp answers an only-if-cached request that has no stored
                                    // response with a synthetic 504 carrying this message, so it
                                    // is reported as NoCacheException rather than as a server
                                    // error.
                                    if (response.code() == 504 && "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                        if (mResponseListener != null) {
                                            try {
                                                mResponseListener.onResponseFailure(
                                                        new NoCacheException("Unexpected: No local cache"), tag);
                                            } catch (Exception e) {
                                                VLog.i(HttpSettingUtil.TAG, "network response exception=" + e.getMessage());
                                            }
                                        }
                                    } else {
                                        if (mResponseListener != null) {
                                            try {
                                                mResponseListener.onResponseFailure(
                                                        new NemoRequestException(response.headers(), response.code(), response.message()), tag);
                                            } catch (Exception e) {
                                                VLog.i(HttpSettingUtil.TAG, "network response exception=" + e.getMessage());
                                            }
                                        }
                                        return;
                                    }
                                }
                            });
                }
                return;
            }

            // Exceptions thrown while parsing land in the catch below and reach the listener as
            // onResponseFailure.
            final T result = this.parseNetworkResponse(response);
            // A null parse result also drops the OkHttp cache entry for this tag, yet success is
            // still reported, with null.
            if (result == null) {
                mHttpClientWrapper.removeCache(this.tag);
            }
            if (mResponseListener != null) {
                mHttpClientWrapper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                // isCache is true here when OkHttp served the response from its
                                // own cache.
                                mResponseListener.onResponseSuccess(result, tag, (response.cacheResponse() != null));
                            } catch (Exception ex) {
                                VLog.d(HttpSettingUtil.TAG, "network response exception=" + ex.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (final Exception ex) {

            VLog.d(HttpSettingUtil.TAG, "network response exception=" + ex.getMessage());
            if (mResponseListener != null) {
                mHttpClientWrapper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponseListener != null) {
                            try {
                                mResponseListener.onResponseFailure(ex, tag);
                            } catch (Exception ex) {
                                VLog.d(HttpSettingUtil.TAG, "network response exception=" + ex.getMessage());
                            }
                        }
                    }
                });
            }

        } finally {
            // The listener tasks are only posted at this point, so they read just the code,
            // message, headers and cacheResponse, never the body that is closed here.
            isRunning = false;
            if (response != null) {
                response.body().close();
            }
        }
    }

    /**
     * Reads the body bytes, unpacking them first when Content-Encoding is gzip, decodes them with
     * the charset from Content-Type and hands the text to parseResponse. A failed gzip unpack
     * gives null. Exceptions propagate to onResponse; only Errors are caught here, and they end in
     * a null result.
     */
    public T parseNetworkResponse(final Response response) throws Exception {

        if (response != null && response.body() != null) {
            byte[] body = null;
            if ("gzip".equals(response.headers().get("Content-Encoding"))) {
                body = ZipUtils.decompressZipToByte(response.body().bytes());
                if (body == null) {
                    return null;
                }
            } else {
                body = response.body().bytes();
            }

            if (body != null) {
                try {
                    final String text = new String(body, this.getResponseCharSet(response));
                    VLog.d(HttpSettingUtil.TAG, text);
                    final T parseResponse = this.parseResponse(response, text);

                    // The raw text, not the parsed result, is stored, and only when the policy
                    // allows storing, parsing gave a non-null result, a key exists and the Nemo
                    // cache is on.
                    if (!this.mCache.noStore() && parseResponse != null && !TextUtils.isEmpty(cacheKey) && NemoCacheStrategy.getInstance().isEnabled()) {
                        // The lifetime in milliseconds comes from max-age when it is nonzero,
                        // otherwise from max-stale: max-age=0 with max-stale=120 stores for 120000
                        // ms, and with both at zero nothing is stored.
                        if (this.mCache.maxAgeSeconds() != 0) {
                            NemoCacheStrategy.getInstance().putCache(cacheKey, text, this.mCache.maxAgeSeconds() * 1000);
                        } else if (this.mCache.maxStaleSeconds() != 0) {
                            NemoCacheStrategy.getInstance().putCache(cacheKey, text, this.mCache.maxStaleSeconds() * 1000);
                        }
                    }
                    return parseResponse;

                } catch (Error e) {
                    e.printStackTrace();
                }


            }
        }
        return null;
    }

    /**
     * Chooses between the cache and the network. With the Nemo cache off, or with no policy or a
     * no-cache policy, it goes straight to callResponse.
     */
    @Override
    public void sendRequest() {
        VLog.d(HttpSettingUtil.TAG, new StringBuilder("getUrl==").append(this.url).toString());
        if (this.mClearCache) {
            mHttpClientWrapper.removeCache(this.tag);
        }

        if (NemoCacheStrategy.getInstance().isEnabled() && this.mCache != null
                && !this.mCache.noCache()) {
            final String url = this.url;
            String urlWithoutQuery;
            if (url.indexOf("?") > 0) {
                urlWithoutQuery = url.substring(0, url.indexOf("?"));
            } else {
                urlWithoutQuery = url;
            }
            cacheKey = NemoCacheStrategy.getInstance().generateCacheKey(urlWithoutQuery, allParams);
            if (this.mClearCache) {
                NemoCacheStrategy.getInstance().getCache().remove(cacheKey);
            }

            final Cache.Entry entry = NemoCacheStrategy.getInstance().getCache().get(cacheKey);
            // only-if-cached does not call callResponse here. An entry still within max-age is
            // delivered. An expired entry goes through onResponseCache with null text, which
            // removes it and reports a null success. With no entry, the method returns without any
            // listener call.
            if (this.mCache.onlyIfCached()) {
                if (entry != null && entry.data != null && entry.data.length != 0) {
                    if (!entry.isExpired(this.mCache.maxAgeSeconds() * 1000)) {
                        this.onResponseCache(cacheKey, new String(entry.data));
                        return;
                    }
                    this.onResponseCache(cacheKey, null);
                    return;
                }
                return;
            }
            // With neither max-age nor max-stale positive, the cache is skipped and the request
            // goes to the network.
            if (this.mCache.maxAgeSeconds() <= 0 && this.mCache.maxStaleSeconds() <= 0) {
                this.callResponse();
                return;
            }

            // The freshness window prefers max-age over max-stale: max-age=30 checks
            // isExpired(30000), while a max-age of zero or below with max-stale=300 checks
            // isExpired(300000).
            final int n = this.mCache.maxAgeSeconds() > 0 ? this.mCache.maxAgeSeconds() : this.mCache.maxStaleSeconds();
            if (entry != null && entry.data != null && entry.data.length != 0
                    && !entry.isExpired(n * 1000)) {
                this.onResponseCache(cacheKey, new String(entry.data));
                return;
            }
            // For a missing, empty or expired entry, the network result will replace the entry
            // through parseNetworkResponse.
            this.callResponse();
            return;
        }

        this.callResponse();
    }

    /**
     * interceptRequestFailure and parseNetworkResponse read this policy without a null check, so
     * it is expected to be set before sending.
     */
    public void setCache(final CacheControl mCacheControl) {
        this.mCache = mCacheControl;
    }

    @Override
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * isCache is true for Nemo cache hits and for OkHttp cache responses.
     */
    public interface ResponseListener<T> {
        /**
         * error is null when building the request threw, because callResponse then calls
         * onFailure(null, null).
         */
        void onResponseFailure(final Exception error, final Object tag);

        /**
         * result can be null when cached or network text parses to null.
         */
        void onResponseSuccess(final T result, final Object tag, final boolean isCache);
    }

}
