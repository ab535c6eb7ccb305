package com.obsanor.base.util;

import android.webkit.WebView;

/**
 * Runs script in a web page. Call on the main thread.
 */
public class BrowserJsHelper {

    private static final String JS_SCHEME = "javascript:";

    /**
     * "javascript:" urls are evaluated with evaluateJavascript, so a script's result never
     * replaces the page; any other url is loaded. A null web view (already released) is skipped.
     */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        if (url.startsWith(JS_SCHEME)) {
            webView.evaluateJavascript(url.substring(JS_SCHEME.length()), null);
        } else {
            webView.loadUrl(url);
        }
    }
}
