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
            // Because the header is set here rather than by OkHttp, OkHttp does not decompress
            // transparently, so this interceptor has to.
            final Request unzipRequest = request.newBuilder()
                    .header("Accept-Encoding", "gzip")
                    .build();
            Response response = chain.proceed(unzipRequest);
            // 对返回响应体数据解压缩处理
            if (response != null && response.isSuccessful()
                    && "gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                String decompressStr = ZipUtils.decompressZipToString(response.body().bytes(), "UTF-8");
                // An empty decompression result keeps the response as it came.
                if (!TextUtils.isEmpty(decompressStr)) {
                    MediaType mediaType = response.body().contentType();
                    ResponseBody body = ResponseBody.create(mediaType, decompressStr);
                    response = response.newBuilder()
                            .body(body)
                            .removeHeader("Content-Encoding")
                            .build();
                }
            }

            return response;
        } catch (Throwable throwable) {
            // Any Throwable, not only IO errors, leaves as an IOException that keeps only the
            // message.
            throw new IOException(throwable.getMessage());
        }
    }
}
