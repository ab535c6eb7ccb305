/*
 * Adapts WebView's chrome callbacks for a browser screen: progress, title and custom-view events
 * go to the optional listeners passed to the constructor, while JavaScript prompts are first
 * offered to the shared WebViewJSClient. The JS client is also asked to reinject its interfaces
 * whenever a title arrives, alongside the page-load hooks in WebViewClientE. File chooser requests
 * are only logged, and the default video poster is replaced with a blank bitmap.
 */
package com.obsanor.web.broswer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.BrowserLoadEventListener;
import com.obsanor.web.broswer.page.WebViewJSClient;

public class WebChromeClientE extends WebChromeClient {
    public static final String TAG = "WebChromeClientE";
    /**
     * Must be non-null: onJsPrompt and onReceivedTitle call it without a check, unlike the two
     * listeners, which are each null-guarded.
     */
    public WebViewJSClient mJSClient;
    public Activity mActivity;

    public BrowserLoadEventListener mBrowserLoadEventListener;
    public OnProgressChangedListener mOnProgressChange;

    /**
     * Receives the raw 0 to 100 load progress from onProgressChanged before the superclass sees
     * it.
     */
    public interface OnProgressChangedListener {
        public void onProgressChange(int progress);
    }

    public WebChromeClientE(Activity act, BrowserLoadEventListener eventListener,
                            OnProgressChangedListener onProgressChange, WebViewJSClient jsClient) {
        mActivity = act;
        mBrowserLoadEventListener = eventListener;
        mOnProgressChange = onProgressChange;
        mJSClient = jsClient;
    }


    private void setFullScreen(){
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears FLAG_FULLSCREEN by editing the window attributes, then also clears
     * FLAG_LAYOUT_NO_LIMITS, which setFullScreen does not set, so leaving fullscreen also drops
     * any no-limits layout the window had.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setAttributes(attrs);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A freshly created ARGB_8888 bitmap is fully transparent, so this 10x10 image replaces
        // the platform's default poster and nothing visible is drawn before a video plays.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }


    @Override
    public void onHideCustomView() {
        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onHideCustomView();
        super.onHideCustomView();
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The current page URL from view.getUrl() is passed instead of the url argument; if the JS
        // client takes the prompt, returning true tells WebView not to show its own prompt dialog.
        if (mJSClient.handleJsInterface(view, view.getUrl(), message, defaultValue, result)) {
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mOnProgressChange != null)
            mOnProgressChange.onProgressChange(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Title arrival is one more point where interfaces are reinjected, besides history update,
        // page start and page finish in WebViewClientE; super is not called here.
        mJSClient.injectJavascriptInterfaces(view);
        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onReceivedTitle(title);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // Super runs first, then the listener gets the custom view together with the same callback
        // used to end it.
        super.onShowCustomView(view, requestedOrientation, callback);

        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onShowCustomView(view, callback);
    }

    /**
     * Only logs; returning true tells WebView this client has taken the file request.
     */
    @Override
    @Keep
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams filechooserParams) {
        LogUtil.i(TAG, "onShowFileChooser");
        return true;
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        LogUtil.i(TAG, "openFileChooser");
    }

    @Keep
    public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
        LogUtil.i(TAG, "openFileChooser 3.0");
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        LogUtil.i(TAG, "openFileChooser 4.1");
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        if (mBrowserLoadEventListener != null)
            mBrowserLoadEventListener.onShowCustomView(view, callback);

    }
}
