/*
 * Turns ad and proxy events into analytics actions sent through the LogReport singleton, each as
 * an event name followed by alternating key and value arguments. The two ad methods also pass a
 * random-report flag as the second argument. Both encode booleans as 1 for true and 0 for false.
 */
package com.obsanor.report

import kotlin.jvm.JvmStatic

class AdReport {
    companion object {
        const val AD_USER_TO_WATCH = "ad_user_to_watch"
        const val AD_USER_WATCH_RES = "ad_user_watch_res"
        @JvmStatic
        fun userToWatch(
            placeId: String?,
            isReady: Boolean,
            isLoading: Boolean,
            isRandomReport: Boolean
        ) {
            LogReport.getInstance().sendAction(
                AD_USER_TO_WATCH,
                isRandomReport,
                "placeid",
                placeId,
                "is_ready",
                if (isReady) 1 else 0,
                "is_loading",
                if (isLoading) 1 else 0
            )
        }

        fun userWatchRes(
            placeId: String?,
            isComplete: Boolean,
            format: String?,
            platform: String?,
            isRandomReport: Boolean
        ) {
            LogReport.getInstance().sendAction(
                AD_USER_WATCH_RES,
                isRandomReport,
                "placeid",
                placeId,
                "is_complete",
                if (isComplete) 1 else 0,
                "format",
                format,
                "platform",
                platform
            )
        }

        fun checkWifiProxy(
            address: String?,
            port: String?,
            httpsAdd: String?,
            httpsPort: String?
        ) {
            // The spread operator passes the array's entries as separate vararg values, so keys
            // and values stay paired in their written order.
            LogReport.getInstance().sendAction(
                "wifi_proxy_check",
                *arrayOf(
                    "address",
                    address,
                    "port",
                    port,
                    "https_address",
                    httpsAdd,
                    "https_port",
                    httpsPort
                )
            )
        }
    }
}
