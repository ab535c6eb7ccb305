/*
 * Rewrites form-encoded POST requests so they carry the common parameters from NetCommonParamUtil
 * merged with the request's own fields, then sends them on. It then inspects the JSON reply for a
 * token-invalid status. When that status appears, it schedules the login manager's handler on the
 * main thread, while the response itself is returned unchanged. Failures while inspecting the
 * reply are logged and reported, never thrown. Every other request passes straight through.
 */
package com.obsanor.network.interceptor

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonParser
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.network.net.NetCommonParamUtil
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer

class LogicParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response? {
        val request = chain.request()
        // GET requests, and POSTs with JSON or multipart bodies, skip all rewriting and go out
        // unchanged.
        if ("POST" == request.method() && request.body() is FormBody) {
            // This is a HashMap, so the rebuilt body lists fields in hash order, not their
            // original order.
            val httpParamsList: MutableMap<String, String> = HashMap()
            // Common parameters go in first so that a request field with the same name, written
            // below, overwrites the common value.
            NetCommonParamUtil.addParamTreeMap(
                httpParamsList
            )
            val body = request.body() as FormBody?
            val charset = body?.contentType()?.charset()
            val builder: FormBody.Builder
            // The original body's charset is reused so that the rebuilt body encodes the same way.
            builder = if (charset != null) {
                FormBody.Builder(charset)
            } else {
                FormBody.Builder()
            }
            for (i in 0 until (body?.size() ?: 0)) {
                val name = body!!.name(i)
                val value = body.value(i)
                httpParamsList[name] = value
            }
            for ((key, value) in httpParamsList) {
                // A field whose key or value is empty is dropped from the rebuilt body and only
                // logged; for example, an email sent as an empty string is removed.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.add(key, value)
                } else {
                    Log.e("PublicParams", "param value is null")
                }
            }
            val response =
                chain.proceed(request.newBuilder().method(request.method(), builder.build()).build())
            // If the body is not a JSON object or has a non-numeric status, parsing throws; this
            // catch keeps the request from failing.
            try {
                handleResponse(response)
            } catch (e: Exception) {
                LogUtil.e(e)
                BugReport.report(e)
            }
            return response
        }
        return chain.proceed(request)
    }

    @Throws(IOException::class)
    private fun handleResponse(response: Response): Response {
        var buffer: Buffer?
        val responseBody = response.body()
        // An unknown length is reported as -1, and the check below skips only 0, so chunked
        // replies are still parsed.
        val contentLength = if (responseBody != null) responseBody.contentLength() else 0L
        // hasBody is false, for example, for replies to HEAD requests, and those are returned
        // without inspection.
        if (!HttpHeaders.hasBody(response)) {
            // If Content-Encoding is anything but identity, such as gzip, nothing is read and the
            // response is returned as is.
            return response
        } else if (bodyEncoded(response.headers())) {
            //不支持zip格式
        } else {
            val source = responseBody?.source()
            // This loads the whole body into the source buffer. The string below is read from a
            // clone, so the caller can still consume the body.
            source?.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
            buffer = source?.buffer()
            // UTF-8 is used unless the content type names another charset.
            var charset: Charset? = Charset.forName("UTF-8")
            val contentType = responseBody?.contentType()
            if (contentType != null) {
                try {
                    charset = contentType.charset(charset)
                } catch (e: UnsupportedCharsetException) {
                    return response
                }
            }
            // Binary-looking bodies are not parsed.
            if (buffer != null && !isPlaintext(buffer)) {
                return response
            }
            if (contentLength != 0L && charset != null) {
                val result = buffer?.clone()?.readString(charset)
                val parser = JsonParser()
                val root = parser.parse(result)
                val statusObject = root.asJsonObject
                if (statusObject.has("status")) {
                    val status = statusObject.get("status")
                    if (status.asInt == RunTime.TOKEN_INVALID_VALUE) {
                        // The handler runs in its own coroutine, so this network thread is not
                        // blocked. It waits 100 ms, then switches to the main dispatcher.
                        GlobalScope.launch {
                            delay(100L)
                            withContext(Dispatchers.Main) {
                                ISPService.getService(ISPLoginMgr::class.java).handleTokenInvalid()
                            }
                        }
                    }
                }
            }
        }
        return response
    }

    companion object {
        @JvmStatic
        fun bodyEncoded(headers: Headers): Boolean {
            val contentEncoding = headers["Content-Encoding"]
            return contentEncoding != null && !contentEncoding.equals(
                "identity",
                ignoreCase = true
            )
        }

        @JvmStatic
        @Throws(EOFException::class)
        fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = if (buffer.size() < 64) buffer.size() else 64L
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                return false // Truncated UTF-8 sequence.
            }
        }
    }
}
