/*
 * Asks the server for gzip and inflates successful gzip-encoded responses itself. The request gets
 * Accept-Encoding: gzip. A successful reply whose Content-Encoding is gzip, in any letter case,
 * then has its bytes read, decompressed with ZipUtils and swapped into a new body. The encoding
 * header is removed only when decompression produced bytes.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import android.text.TextUtils;

import com.ixnobex.library.base.utils.ZipUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 添加响应的unzip操作
 */

public class GZipResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            final Request request = chain.request();
            // Because the app sets this header itself, OkHttp does not decompress transparently,
            // so the body arrives compressed and is inflated below.
            final Request unzipRequest = request.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .build();
            Response response = chain.proceed(unzipRequest);
            // 对返回响应体数据解压缩处理
            if (response != null && response.isSuccessful()
                    && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                // bytes() consumes the body, so both branches must attach a new body built from
                // these bytes.
                byte[] rawBytes = response.body().bytes();
                byte[] decompressed = ZipUtils.decompressZipToByte(rawBytes);
                MediaType mediaType = response.body().contentType();
                // A null or empty result keeps the raw bytes and the gzip header, so the caller
                // still receives the compressed data as it came.
                if (decompressed != null && decompressed.length > 0) {
                    ResponseBody body = ResponseBody.create(mediaType, decompressed);
                    response = response.newBuilder()
                            .body(body)
                            .removeHeader("Content-Encoding")
                            .build();
                } else {
                    response = response.newBuilder()
                            .body(ResponseBody.create(mediaType, rawBytes))
                            .build();
                }
            }

            return response;
        } catch (Throwable throwable) {
            // IO errors are rethrown unchanged; any other Throwable leaves as an IOException that
            // keeps only the message.
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
            throw new IOException(throwable.getMessage());
        }
    }
}
