/*
 * Keeps process-wide HTTP settings in static fields: common parameters, common headers, the MD5
 * sign key and optional listeners. It also offers helpers that merge these into request
 * parameters, sign them, build URLs and query strings, pick a response charset, and reach the
 * default OkHttp client's cache and dispatcher. addSignParam and handleParamData both start from
 * buildAppCommonParams, a sorted copy of the common parameters, so the signed string always has
 * the same key order. The setters affect requests whose parameters or headers are built
 * afterwards. getResponseCharSet, the only instance method, is what BaseRequestWrapper calls
 * through its own instance.
 */
package com.ixnobex.feature.network.okhttp;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.chache.NemoCacheStrategy;
import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.library.base.utils.AndroidUtils;
import com.ixnobex.library.base.utils.EncryptUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpSettingUtil {
    public static final String TAG = "http_log_tag";

    public static final String UTF_8 = "UTF-8";
    /**
     * Added to every built parameter map, with the caller's values winning on duplicate keys;
     * setAppCommonParams replaces its whole contents.
     */
    public static final Map<String, String> appCommonParams;
    public static OkHttpBuilderDispatcherListener dispatcherListener;
    /**
     * Appended to the parameter string before hashing whenever no verify listener is set;
     * setMd5SignKey replaces it.
     */
    public static String md5SignKey;
    /**
     * Null until buildCommonHeader, addCommonHeader or setCommonHeader creates it; those three
     * methods hold the class lock while touching it.
     */
    public static Map<String, String> mHeaders;
    public static OnHttpParamVerifyListener paramVerifyListener;
    public static OnHttpRequestTimeListener requestTimeListener;
    public static String cachePathDir;

    static {
        appCommonParams = new HashMap<>();
        HttpSettingUtil.md5SignKey = "MD5_SIGN_KEY_PLACEHOLDER";
    }

    public HttpSettingUtil() {
    }

    public static synchronized void addCommonHeader(final String name, final String value) {
        if (HttpSettingUtil.mHeaders == null) {
            buildCommonHeader();
        }
        HttpSettingUtil.mHeaders.put(name, value);
    }

    /**
     * Merges the common parameters with map into a key-sorted map and signs the result. Without a
     * listener, the form case with common {app=x} and map {id=5} yields "app=x&id=5", and its MD5
     * over that string followed by md5SignKey is added as "sign" next to app and id.
     */
    public static Map<String, String> addSignParam(final Map<String, String> map, final boolean asJson) {
        final TreeMap<String, String> buildAppCommonParams = buildAppCommonParams();
        if (map != null) {
            buildAppCommonParams.putAll(map);
        }
        final TreeMap<String, String> jsonParams = new TreeMap<String, String>();

        // In the JSON case, the returned map holds only "data" (the JSON string) plus either
        // "sign" or the listener's entries, not the individual parameters.
        if (asJson) {
            final String paramsString = buildParamsString(buildAppCommonParams, true);
            String s;
            if (paramVerifyListener != null) {
                // A verify listener replaces MD5 signing; its entries with a null key or value are
                // dropped.
                final Map<String, String> signParams = paramVerifyListener.onVerifySign(paramsString);
                for (final Map.Entry<String, String> entry : signParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        jsonParams.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                s = EncryptUtils.encodeByMD5(new StringBuilder().append(paramsString).append(HttpSettingUtil.md5SignKey).toString().getBytes());
                jsonParams.put("sign", s);
            }
            jsonParams.put("data", paramsString);
        } else {
            // In the form case, the signature entries are added to the same merged map that is
            // returned.
            final String paramsString = buildParamsString(buildAppCommonParams, false);
            if (paramVerifyListener != null) {
                final Map<String, String> signParams = paramVerifyListener.onVerifySign(paramsString);
                buildAppCommonParams.putAll(signParams);
            } else {
                buildAppCommonParams.put("sign", EncryptUtils.encodeByMD5(new StringBuilder().append(paramsString).append(HttpSettingUtil.md5SignKey).toString().getBytes()));
            }
            return buildAppCommonParams;
        }

        return jsonParams;
    }

    /**
     * A fresh TreeMap, so later merges never touch the shared appCommonParams and iteration is
     * sorted by key.
     */
    public static TreeMap<String, String> buildAppCommonParams() {
        final TreeMap<String, String> map = new TreeMap<String, String>();
        map.putAll(HttpSettingUtil.appCommonParams);
        return map;
    }

    public static String buildAppParamsUrl(final String serverDomain, final String url, final Map<String, String> map) {
        // An empty domain falls back to the factory's server URL. The path is appended as given,
        // and "?" is added only for a non-empty query: an empty domain, "/a" and {k=v} give the
        // server URL followed by "/a?" and the query string.
        String serverUrl = TextUtils.isEmpty(serverDomain) ? OkHttpClientWrapperFactory.getServerUrl() : serverDomain;
        serverUrl = serverUrl + url;
        final String buildRequestParamStr = buildRequestParamStr(map);
        if (!TextUtils.isEmpty(buildRequestParamStr)) {
            serverUrl = serverUrl + "?" + buildRequestParamStr;
        }

        return serverUrl;
    }

    public static String buildAppParamsUrl(final String serverDomain, final String url) {
        String serverUrl = TextUtils.isEmpty(serverDomain) ? OkHttpClientWrapperFactory.getServerUrl() : serverDomain;
        serverUrl = serverUrl + url;
        return serverUrl;
    }


    /**
     * Defaults are created when the map is null or empty, so an empty map left by setCommonHeader
     * gets User-Agent and gzip Accept-Encoding back on the next call; otherwise the shared map
     * itself is returned.
     */
    public static synchronized Map<String, String> buildCommonHeader() {
        if (HttpSettingUtil.mHeaders == null || HttpSettingUtil.mHeaders.isEmpty()) {
            (HttpSettingUtil.mHeaders = new HashMap<String, String>()).put("User-Agent", AndroidUtils.getUserAgent());
            HttpSettingUtil.mHeaders.put("Accept-Encoding", "gzip");
        }
        return HttpSettingUtil.mHeaders;
    }


    /**
     * Null keys and values are skipped in both forms. The JSON form puts every pair into one
     * object; the form variant joins raw key=value pairs with '&' in the map's iteration order.
     */
    public static String buildParamsString(final Map<String, String> map, final boolean asJson) {
        final StringBuilder sb = new StringBuilder();
        if (asJson) {
            final JSONObject jsonObject = new JSONObject();
            if (map != null) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            sb.append(jsonObject.toString());
        } else if (map != null) {
            for (final Map.Entry<String, String> entry2 : map.entrySet()) {
                if (entry2.getKey() == null || entry2.getValue() == null) {
                    continue;
                }
                sb.append(entry2.getKey() + "=" + entry2.getValue() + "&");
            }
            // Trims the trailing '&': {a=1, b=2} gives "a=1&b=2", and Math.max keeps an empty map
            // at "".
            sb.setLength(Math.max(sb.length() - 1, 0));
        }
        return sb.toString();
    }


    public static String buildRequestParamStr(final Map<String, String> map) {
        return UrlParamUtils.buildQuery(map);
    }

    /**
     * An exception from evictAll skips the Nemo clear, because the inner try comes after it; all
     * failures are printed and swallowed.
     */
    public static void deleteAllCache() {
        try {
            OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().getOkHttpClient().cache().evictAll();
            try {

                if (NemoCacheStrategy.getInstance().isEnabled() && NemoCacheStrategy.getInstance().getCache() != null) {
                    NemoCacheStrategy.getInstance().getCache().clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lazily defaults to the context's cache directory unless setCacheDir has set a path; returns
     * null if neither is available.
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(HttpSettingUtil.cachePathDir)) {
            final File cacheDir = CommonEnv.getContext().getCacheDir();
            if (cacheDir != null) {
                HttpSettingUtil.cachePathDir = cacheDir.getAbsolutePath();
            }
        }
        return HttpSettingUtil.cachePathDir;
    }

    /**
     * Performs the same merge as addSignParam without signing; the JSON case wraps everything into
     * a single "data" entry.
     */
    public static Map<String, String> handleParamData(final Map<String, String> map, final boolean asJson) {
        final TreeMap<String, String> buildAppCommonParams = buildAppCommonParams();
        if (map != null) {
            buildAppCommonParams.putAll(map);
        }
        if (asJson) {
            final String paramsString = buildParamsString(buildAppCommonParams, true);
            final TreeMap<String, String> jsonParams = new TreeMap<String, String>();
            jsonParams.put("data", paramsString);
            return jsonParams;
        }
        return buildAppCommonParams;
    }

    /**
     * Length strictly above 1000: a 1000-character string gives false and a 1001-character string
     * gives true.
     */
    public static boolean needZip(final String s) {
        return !TextUtils.isEmpty(s) && s.length() > 1000;
    }

    public static List<Interceptor> networkInterceptors() {
        return OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().getOkHttpClient().networkInterceptors();
    }

    public static void setAppCommonParams(final Map<String, String> map) {
        if (map == null) {
            return;
        }
        HttpSettingUtil.appCommonParams.clear();
        HttpSettingUtil.appCommonParams.putAll(map);
    }

    public static void setCacheDir(String dir) {
        HttpSettingUtil.cachePathDir = dir;
    }

    /**
     * Clears the existing map in place or creates a TreeMap. A null map leaves it empty, so the
     * next buildCommonHeader call restores the defaults.
     */
    public static synchronized void setCommonHeader(final Map<String, String> map) {
        if (HttpSettingUtil.mHeaders != null) {
            HttpSettingUtil.mHeaders.clear();
        } else {
            HttpSettingUtil.mHeaders = new TreeMap<String, String>();
        }
        if (map != null) {
            HttpSettingUtil.mHeaders.putAll(map);
        }
    }

    /**
     * Changes the dispatcher of the shared default client, so it limits every request sent through
     * that client.
     */
    public static void setDispatcherMaxRequestNum(final int n) {
        OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper().getOkHttpClient().dispatcher().setMaxRequests(n);
    }

    public static void setMd5SignKey(final String md5SignKey) {
        HttpSettingUtil.md5SignKey = md5SignKey;
    }

    public static void setOkHttpBuilderDispatcherListener(final OkHttpBuilderDispatcherListener dispatcherListener) {
        HttpSettingUtil.dispatcherListener = dispatcherListener;
    }

    public static void setOnHttpParamVerifyListener(final OnHttpParamVerifyListener paramVerifyListener) {
        HttpSettingUtil.paramVerifyListener = paramVerifyListener;
    }

    public static void setOnHttpRequestTimeListener(final OnHttpRequestTimeListener requestTimeListener) {
        HttpSettingUtil.requestTimeListener = requestTimeListener;
    }

    public static void setServerUrl(final String serverUrl) {
        OkHttpClientWrapperFactory.setServerUrl(serverUrl);
    }

    /**
     * Falls back to UTF-8. For "application/json" with no charset, charset() returns null, the
     * resulting exception is caught, and UTF-8 is used.
     */
    public String getResponseCharSet(final Response response) {
        String charset = UTF_8;
        final Headers headers = response.headers();
        if (headers != null) {
            final String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    charset = MediaType.parse(contentType).charset().name();
                } catch (Exception e) {
                    charset = UTF_8;
                }
            }
        }
        return charset;
    }
}
