/*
 * An OkHttp interceptor that buffers the whole request body in memory and compresses it with
 * ZipUtils. It resends the request with the same method and content type, carrying the compressed
 * bytes.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import com.ixnobex.library.base.utils.ZipUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求体gzip压缩，并加上Content-Encoding: gzip
 */
public class GZipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Requests with no body, such as GET, pass through unchanged.
        if (body == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        byte[] zipped = ZipUtils.compressToByteByZip(buffer.readByteArray());
        // A failed compression sends the body as it was.
        if (zipped == null) {
            return chain.proceed(request);
        }
        // RequestBody.create over the byte array gives the new body the compressed length, so the
        // length sent matches the bytes sent.
        Request zipRequest = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), RequestBody.create(body.contentType(), zipped))
                .build();
        return chain.proceed(zipRequest);
    }
}
