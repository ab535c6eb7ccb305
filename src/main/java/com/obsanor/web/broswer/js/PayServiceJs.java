/*
 * Exposes payment-related entry points to page JavaScript: pay channel, order info, debug mode,
 * starting a transaction, click and success reports, and PAN card upload. The constructor stores
 * neither of its arguments.
 */
package com.obsanor.web.broswer.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class PayServiceJs {
    public PayServiceJs(Activity activty, WebView webView) {
    }

    /**
     * The unused warnings are suppressed because only page scripts, not Java code, call these
     * bridge methods.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setPayChannel(String payChannel) {
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void payBtnClickReport(String type, String jsonValue) {
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void paySucIssuedReport(String type, String jsonValue, String payCurrency) {
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setPayOrderInfo(String productInfo) {
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setDebugMode(boolean debugMode) {
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void startPayTransaction() {
    }

    @JavascriptInterface
    public void openPanCardUploadUi(String gameId, String userId){

    }

}
