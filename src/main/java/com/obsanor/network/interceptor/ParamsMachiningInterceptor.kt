/*
 * Rewrites outgoing POST form requests: the public parameters from NetworkManager are merged with
 * the form's own fields, run through ParamsMachining.machining, and sent as a new form body. Every
 * other request is passed through unchanged. After a rewritten request returns, the JSON response
 * is inspected, and any status other than success or token-invalid is logged or reported. A
 * failure during that inspection is logged and reported, and the response is still returned to the
 * caller.
 */
package com.obsanor.network.interceptor

import android.util.Log
import com.google.gson.JsonParser
import com.ixnobex.feature.network.NetworkManager
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMResponse
import com.obsanor.network.net.ParamsMachining
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders

class ParamsMachiningInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response? {
        val request = chain.request()
        val method = request.method()
        if ("POST" == method && request.body() is FormBody) {
            val allParams = NetworkManager.getAllPublicParams()
            val body = request.body() as FormBody
            val charset = body.contentType()?.charset()
            // The new body keeps the charset of the original content type when one is declared.
            // Otherwise the builder's default is used.
            val builder = if (charset != null) FormBody.Builder(charset) else FormBody.Builder()

            //merge the form fields into the public params
            for (i in 0 until body.size()) {
                // Form fields are written after the public params, so a form field with the same
                // name as a public param replaces it.
                allParams[body.name(i)] = body.value(i)
            }

            val mParams = ParamsMachining.machining(allParams)
            for ((key, value) in mParams) {
                // Null keys or values from the machining step are left out and logged, so the
                // rebuilt body may carry fewer fields than mParams.
                if (key != null && value != null) {
                    builder.add(key, value)
                } else {
                    Log.e("PublicParams", "param value is null")
                }
            }

            val response = chain.proceed(
                request.newBuilder().method(method, builder.build()).build()
            )
            try {
                checkResponseToReport(response)
            } catch (e: Exception) {
                LogUtil.e(e)
                BugReport.report(e)
            }
            return response
        }
        return chain.proceed(request)
    }

    /**
     * Reads the response body without consuming it. The whole source is buffered, and a clone of
     * the buffer is decoded, so the caller can still read the body afterwards.
     */
    private fun checkResponseToReport(response: Response) {
        val body = response.body()
        val responseBodyContentLength = body?.contentLength() ?: 0

        if (!HttpHeaders.hasBody(response) || LogicParamsInterceptor.bodyEncoded(response.headers())) {
            return
        }
        val source = body?.source()
        source?.request(Long.MAX_VALUE)
        val buffer = source?.buffer()

        var charset = Charset.forName("UTF-8")
        val contentType = body?.contentType()
        if (contentType != null) {
            try {
                // Falls back to UTF-8 when the content type names no charset. An unsupported
                // charset ends the check quietly.
                charset = contentType.charset(charset)
            } catch (e: UnsupportedCharsetException) {
                return
            }

        }

        if (buffer != null && !LogicParamsInterceptor.isPlaintext(buffer)) {
            return
        }
        if (responseBodyContentLength != 0L && charset != null) {
            val responseBodyBuffer = buffer?.clone()
            val responseBodyString = responseBodyBuffer?.readString(charset)

            // A body that is not a JSON object makes asJsonObject throw. That exception reaches
            // the catch in intercept and is reported.
            val asJsonObject = JsonParser().parse(responseBodyString).asJsonObject
            var msg = ""

            if (asJsonObject.has("status")) {
                val statusElement = asJsonObject.get("status")
                val status = statusElement.asInt
                // A success status and the token-invalid status are treated as expected, so
                // nothing is reported for them.
                if (status == BaseVMResponse.STATUS_SUC || status == RunTime.TOKEN_INVALID_VALUE) {
                    return
                }
                if (asJsonObject.has("msg")) {
                    val msgElement = asJsonObject.get("msg")
                    // msg is optional and stays "" when the JSON has no "msg" key.
                    msg = msgElement.asString
                }
                reportMsg(response, status, msg)
            }
        }
    }

    /**
     * Builds a string such as "path:/a/b,code:200,msg:OK,status:3, status_msg:fail". It is always
     * logged, logged again in debug builds, and sent to BugReport in release builds.
     */
    private fun reportMsg(response: Response, status: Int, err_msg: String?) {
        val url = response.request().url().url()
        val sb = StringBuilder()
        sb.append("path:${url.path}")
        sb.append(",code:${response.code()}")
        sb.append(",msg:${response.message()}")
        sb.append(",status:${status}")
        sb.append(", status_msg:$err_msg")
        LogUtil.e("LogicParam Inter", "sb:$sb")
        if (RunTime.isDebug) {
            LogUtil.e("ParamsMachiningInterceptor", sb.toString())
        } else {
            BugReport.report(sb.toString())
        }
    }

}
