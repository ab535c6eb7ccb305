package com.obsanor.web.broswer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ToastUtil;
import com.obsanor.web.BrowserLoadEventListener;
import com.obsanor.web.broswer.page.WebViewJSClient;

public class WebViewClientE extends WebViewClient {
    public static final String TAG = "WebViewClientE";

    public Activity mActivity;
    public BrowserLoadEventListener mBrowserLoadEventListener;
    /**
     * Must be non-null: doUpdateVisitedHistory, onPageStarted and onPageFinished all call it
     * unguarded.
     */
    public WebViewJSClient mJSClient;

    public WebViewClientE(Activity act, BrowserLoadEventListener eventListener, WebViewJSClient jsInterface) {
        mActivity = act;
        mBrowserLoadEventListener = eventListener;
        mJSClient = jsInterface;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Reinjection happens before super on every history update, reloads included (isReload
        // true).
        mJSClient.injectJavascriptInterfaces(view);
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    // Shows the alert message as a toast
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastUtil.showToastLong(mActivity, message);
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }




    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d(TAG, "onPageFinished=" + url);
        // Injection runs before the listener is told the page finished, and super runs last.
        mJSClient.injectJavascriptInterfaces(view);
        if (mBrowserLoadEventListener != null) {
            mBrowserLoadEventListener.onPageFinished(url);
        }
        super.onPageFinished(view, url);
    }





    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d(TAG, "onPageStarted :" + url);
        mJSClient.injectJavascriptInterfaces(view);
        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onPageStarted(url, favicon);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Forwards the code, description and failing URL unchanged; super is not called.
        LogUtil.e(TAG, "onReceivedError: " + "failingUrl" + failingUrl + ";errorCode:" + errorCode + ";description:" + description);
        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    /**
     * Runs off the UI thread; super returns null, which lets WebView fetch the URL itself.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.d(TAG, "shouldInterceptRequest " + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d(TAG, "shouldOverrideUrlLoading :" + url);
        // Checks run in order and the first match wins: any url whose text starts with "data",
        // such as a data: URI, is swallowed by returning true so nothing loads.
        if (url != null && url.startsWith("data")) {
            return true;
        } else if (url != null && url.startsWith("market://details")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(e);
            }
            return true;
        } else if (url != null && url.startsWith("rtsp://")) {
            return true;
        } else if (view != null && view.getHitTestResult() != null &&
                (view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        view.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            // Anchor and image-anchor taps are only logged here; they then fall through like any
            // other url.
            LogUtil.d(TAG, "SRC_ANCHOR_TYPE : url -- " + url);
        }
        LogUtil.d(TAG, "o:" + Thread.currentThread().getId() + ":" + url);

        // The listener is consulted only after the scheme checks; a true result means it handled
        // the url and the WebView does nothing more.
        if (mBrowserLoadEventListener != null
                && mBrowserLoadEventListener.onShouldOverrideUrlLoading(url)) {
            return true;
        }

        // Load the url in this WebView instead of handing it off
        if (view != null) {
            view.loadUrl(url);
        }
        LogUtil.d(TAG, "url - " + url + ", loadUrl - " + url);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
        // This request-object overload also only logs and defers to super, so both interception
        // paths behave alike.
        LogUtil.d(TAG, "shouldInterceptRequest 2 " + request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }
}
