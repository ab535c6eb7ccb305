package com.obsanor.web.broswer.page;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Base settings of the browser page's WebView: script on (pages and H5 games, and the prompt
 * bridge of WebViewJSClient, need it), the page's own viewport, no zoom.
 */
public class WebSettingDecorator {

    /**
     * Sets the web view up in place and returns it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView decoratePageBrowser(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        return webView;
    }
}
