/*
 * Reports whether JVM system properties name an HTTP proxy, logging the values and treating any
 * failure as no proxy.
 */
package com.obsanor.network.util

import android.text.TextUtils
import com.obsanor.base.BugReport
import com.obsanor.base.util.LogUtil

class NetProxyDetectUtil {

    companion object {
        fun isWifiProxy(): Boolean {
            try {
                val proxyHost = System.getProperty("http.proxyHost")
                val port = System.getProperty("http.proxyPort")
                // A missing port becomes -1; a non-numeric one throws NumberFormatException, which
                // is caught below.
                val proxyPort = Integer.parseInt(port ?: "-1")
                LogUtil.e("NetProxyDetectUtil", "isWifiProxy_ add:> $proxyHost,  port: $proxyPort")
                return !TextUtils.isEmpty(proxyHost) && proxyPort != -1
            } catch (e: Exception){
                LogUtil.e(e)
                BugReport.report(e)
                return false
            }
        }
    }
}
