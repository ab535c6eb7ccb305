/*
 * Decrypts the "data" field of a successful JSON response and puts it back as parsed JSON. After
 * proceeding, it reads the whole body and reports the status to the event manager; a status of 1,
 * or no status at all, counts as success. It then decodes the "data" string with the crypto helper
 * and rebuilds the body from the re-serialized object. Unsuccessful responses, or a missing crypto
 * helper, pass through untouched. If parsing fails after the body text was read, that original
 * text is returned.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import android.text.TextUtils;

import com.ixnobex.feature.base.host.IDataCrypto;
import com.ixnobex.feature.network.okhttp.OkHttpEventManager;
import com.ixnobex.library.base.log.VLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回数据解密，并将data字段反序列化为normal的对象
 */

public class DecodeRespnseInterceptor implements Interceptor {

    /**
     * When null, responses are returned without any decoding or status report.
     */
    public IDataCrypto mDataCrypto;

    public OkHttpEventManager mOkHttpEventManager;

    public DecodeRespnseInterceptor(IDataCrypto dataCrypto, OkHttpEventManager okHttpEventManager) {
        mDataCrypto = dataCrypto;
        mOkHttpEventManager = okHttpEventManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        if (originalResponse == null || !originalResponse.isSuccessful() || mDataCrypto == null) {
            return originalResponse;
        }

        String responseBodyString = null;
        try {
            // string() consumes the body once, so every later return has to attach a newly built
            // body.
            responseBodyString = originalResponse.body().string();
            JSONObject wholeObj = new JSONObject(responseBodyString);
            int status = wholeObj.optInt("status", 1);
            mOkHttpEventManager.onSuccessCall(chain.call(), status == 1);

            String base64String = wholeObj.optString("data", "");
            if (!TextUtils.isEmpty(base64String)) {
                String decryptedString = mDataCrypto.decode(base64String);
                // nextValue turns the decrypted text into an object, array, string or number, so
                // decrypted {"a":1} becomes a nested object rather than a quoted string; an empty
                // result sets data to "".
                wholeObj.putOpt("data", TextUtils.isEmpty(decryptedString) ? "" : new JSONTokener(decryptedString).nextValue());
            }
            final String newBodyText = wholeObj.toString();
            VLog.debug("INemoService", "receive raw data: %s", newBodyText);
            MediaType mediaType = originalResponse.body().contentType();
            ResponseBody newResponseBody = ResponseBody.create(mediaType, newBodyText);
            return originalResponse.newBuilder()
                    .body(newResponseBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            VLog.debug("INemoService", "phase raw data: failed", e.getMessage());
            // If the body could not be read at all, the I/O error goes to the caller, since there
            // is no text to rebuild from.
            if (responseBodyString == null && e instanceof IOException) {
                throw (IOException) e;
            }
            // Otherwise the undecoded text is returned in a fresh body, because the original body
            // was already consumed.
            MediaType mediaType = originalResponse.body().contentType();
            ResponseBody newResponseBody = ResponseBody.create(mediaType, responseBodyString);
            return originalResponse.newBuilder()
                    .body(newResponseBody)
                    .build();
        }
    }
}
