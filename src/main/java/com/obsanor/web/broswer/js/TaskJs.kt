/*
 * Lets page JavaScript in a WebView prepare and show ads, and reports results back by loading
 * javascript: URLs into that same WebView. Both bridge methods move to the main thread through
 * GlobalScope before touching AdLogic, because JavascriptInterface calls arrive off the UI thread.
 * showAd first tells the page whether the ad is ready, and only if it is, shows it and later
 * reports the watch result.
 */
package com.obsanor.web.broswer.js

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.util.BrowserJsHelper
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("UNUSED")
class TaskJs(private var mAct: Activity?, private var mWebView: WebView?) {


    /**
     * Dropping both references stops the bridge from holding the Activity; coroutines already
     * launched then pass null instead.
     */
    fun clear() {
        mWebView = null
        mAct = null
    }

    @JavascriptInterface
    fun prepareAd(placementId : String?) {
        // Null or empty ids are ignored, so the page gets no callback for them.
        if (null == placementId || placementId.isEmpty()) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // load
            AdLogic.getInstance().prepare(mAct, placementId)
        }
    }

    @JavascriptInterface
    fun showAd(placementId : String?) {
        if (null == placementId || placementId.isEmpty()) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // Ready and loading state are read once, before the report, and the same values drive
            // both the report and the branch below.
            var isReady = AdLogic.getInstance().isAdReady(placementId)
            var isLoading = AdLogic.getInstance().isAdLoading(placementId)

            // report
            AdReport.userToWatch(placementId, isReady, isLoading, AdConfigLogic.isRandomUpload())

            // show
            if (!isReady) {
                // not ready
               BrowserJsHelper.loadUrl(mWebView,
                   StringBuilder()
                       .append("javascript:if(typeof(onAdReadyRes) != 'undefined'){")
                       .append("onAdReadyRes('").append(placementId).append("', '0')")
                       .append(";}")
                       .toString()
               )
            } else {
                // ready
                BrowserJsHelper.loadUrl(mWebView,
                    StringBuilder()
                        .append("javascript:if(typeof(onAdReadyRes) != 'undefined'){")
                        .append("onAdReadyRes('").append(placementId).append("', '1')")
                        .append(";}")
                        .toString()
                )

                AdLogic.getInstance().show(
                    mAct,
                placementId,
                { show: Boolean ->
                    run {
                        // reset ad callback
                        AdLogic.getInstance().resetCallBk()

                        BrowserJsHelper.loadUrl(mWebView,
                            StringBuilder()
                                .append("javascript:if(typeof(onWatchAdRes) != 'undefined'){")
                                .append("onWatchAdRes('").append(placementId).append("', '").append(if (show) 1 else 0).append("')")
                                .append(";}")
                                .toString()
                        )
                    }
                },
                null)
            }
        }
    }
}
