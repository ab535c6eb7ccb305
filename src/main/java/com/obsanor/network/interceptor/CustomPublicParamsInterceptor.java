/*
 * Rewrites every POST whose body is a FormBody. The public parameters from NetworkManager are
 * merged with the request's own fields and passed through ParamsMachining. The body is then
 * rebuilt in the original charset before the request proceeds. After the response arrives, its
 * JSON body is inspected, and a status other than success or token-invalid is logged in debug
 * builds or reported through BugReport otherwise. Failures in that inspection are caught, so they
 * never change the response returned. All other requests pass through untouched.
 */
package com.obsanor.network.interceptor;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnobex.feature.network.NetworkManager;
import com.obsanor.base.BugReport;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.network.net.ParamsMachining;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;

public class CustomPublicParamsInterceptor implements Interceptor {

    @NotNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("POST")) {
            if (request.body() instanceof FormBody) {
                Map<String, String> params = NetworkManager.getAllPublicParams();
                FormBody oldRequestBody = (FormBody) request.body();
                Charset oldCharset = null;
                if (oldRequestBody.contentType() != null) {
                    oldCharset = oldRequestBody.contentType().charset();
                }
                FormBody.Builder formBody;
                // Reusing the original charset keeps the values encoded exactly as the caller's
                // body had them.
                if (oldCharset != null) {
                    formBody = new FormBody.Builder(oldCharset);
                } else {
                    formBody = new FormBody.Builder();
                }

                for (int i = 0; i < oldRequestBody.size(); i++) {
                    // Request fields are put after the public parameters, so on a shared key the
                    // request's value wins. Repeated form names collapse to the last value, so a=1
                    // followed by a=2 sends only a=2.
                    params.put(oldRequestBody.name(i), oldRequestBody.value(i));
                }

                params = ParamsMachining.machining(params);

                for (Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null key or value are dropped and logged instead of being
                    // added to the body.
                    if (key != null && value != null) {
                        formBody.add(key, value);
                    } else {
                        Log.e("PublicParams", "param value is null");
                    }
                }
                // Only the body is replaced, so the URL, headers and method stay the same.
                Request newRequest = request.newBuilder()
                        .method(request.method(), formBody.build())
                        .build();
                Response response = chain.proceed(newRequest);

                // Any exception from inspecting the body, such as non-object JSON, is swallowed
                // here so the response still reaches the caller.
                try {
                    checkResponseToReport(response);
                } catch (Exception e) {
                    LogUtil.e(e);
                    if (!RunTime.isDebug) {
                        BugReport.report(e);
                    }
                }
                return response;
            }
        }
        // Non-POST requests and POSTs with other body types proceed unchanged.
        return chain.proceed(request);
    }

    /**
     * 如果返回的status非1且非4009，需要上报
     */
    private void checkResponseToReport(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // An unknown length arrives as -1, which passes the later non-zero check, so only an
        // explicitly empty body is skipped.
        long contentLength = responseBody != null ? responseBody.contentLength() : 0;
        if (!HttpHeaders.hasBody(response)) {
            return;
        } else if (LogicParamsInterceptor.bodyEncoded(response.headers())) {
            return;
        } else if (responseBody == null) {
            return;
        }
        BufferedSource source = responseBody.source();
        // Buffering the whole body without consuming it, and reading a clone at the parse step,
        // leaves the body readable for the caller.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(charset);
            } catch (UnsupportedCharsetException e) {
                return;
            }
        }
        // Bodies that LogicParamsInterceptor.isPlaintext rejects are never decoded as text.
        if (!LogicParamsInterceptor.isPlaintext(buffer)) {
            return;
        }
        if (contentLength != 0 && charset != null) {
            String bodyString = buffer.clone().readString(charset);
            // getAsJsonObject throws for a top-level array or primitive, and the exception is
            // caught in intercept.
            JsonObject jsonObject = new JsonParser().parse(bodyString).getAsJsonObject();
            if (jsonObject.has("status")) {
                int status = jsonObject.get("status").getAsInt();
                if (status != BaseVMResponse.STATUS_SUC && status != RunTime.TOKEN_INVALID_VALUE) {
                    String statusMsg = jsonObject.has("msg") ? jsonObject.get("msg").getAsString() : "";
                    reportMsg(response, status, statusMsg);
                }
            }
        }
    }

    /**
     * Builds a line such as "path:/a/b,code:200,msg:OK,status:2, status_msg:fail". The line is
     * always logged. A debug build logs it a second time, and any other build sends it to
     * BugReport.
     */
    private void reportMsg(Response response, int status, String statusMsg) {
        StringBuilder sb = new StringBuilder("path:");
        sb.append(response.request().url().url().getPath());
        sb.append(",code:");
        sb.append(response.code());
        sb.append(",msg:");
        sb.append(response.message());
        sb.append(",status:");
        sb.append(status);
        sb.append(", status_msg:");
        sb.append(statusMsg);
        String msg = sb.toString();
        LogUtil.e("LogicParam Inter", "sb:" + msg);
        if (RunTime.isDebug) {
            LogUtil.e("CustomPublicParamsInterceptor", msg);
        } else {
            BugReport.report(msg);
        }


    }
}
