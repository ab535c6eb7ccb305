/*
 * Operations a request object offers: collect headers and params, set the URL, send, cancel, and
 * parse response text into T.
 */
package com.ixnobex.feature.network.okhttp;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.Response;

/**
 * 网络请求抽象接口，不同的网络请求框架，有不同的实现。
 *
 * @param <T> 定义网络响应数据的结果
 */
public interface IHttpRequest<T> {

    void addHeaders(Map<String, String> headers);

    void addParams(Map<String, String> params);

    void cancel();

    byte[] getBody();

    String getUrl();

    /**
     * response is null when BaseRequestWrapper parses cached text.
     */
    T parseResponse(final Response response, @NonNull String data) throws Exception;

    void setUrl(String url);

    void sendRequest();
}
