/*
 * Answers a page's reward-ad calls by invoking the page's callbacks. initRewardAdJs replies with
 * onInitSuc, load replies with onLoadError and code 1, and show replies with onPlayError and code
 * 2. Each reply is posted to the UI thread through runOnUi and is skipped once the activity is
 * gone or finishing. destroy clears both references, after which runOnUi and the reply helpers do
 * nothing.
 */
package com.obsanor.web.broswer.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obsanor.base.util.BrowserJsHelper;

public class RewardAdJs {

    public WebView mWebView;
    public Activity mActivity;

    public RewardAdJs(WebView webView, Activity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    /**
     * The activity is checked before posting, but the runnable runs later, so each reply helper
     * checks mWebView again in case destroy ran in between.
     */
    private void runOnUi(Runnable action) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (action != null) {
                        action.run();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void initRewardAdJs(String adId) {
        // The page receives onInitSuc whatever adId it passes.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RewardAdJs.this.onInitSuc();
            }
        });

    }

    private void onInitSuc() {
        if (mWebView != null) {
            BrowserJsHelper.loadUrl(mWebView,
                    "javascript:if(typeof(onInitSuc) != 'undefined'){onInitSuc();}");
        }
    }


    @JavascriptInterface
    public void load() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RewardAdJs.this.onLoadError();
            }
        });
    }

    private void onLoadError() {
        // Calls onLoadError('1','load err.') only when the page defines it.
        if (mWebView != null) {
            BrowserJsHelper.loadUrl(mWebView,
                    "javascript:if(typeof(onLoadError) != 'undefined'){onLoadError('" + "1','load err." + "');}");
        }
    }

    @JavascriptInterface
    public void show() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RewardAdJs.this.onPlayError();
            }
        });
    }

    private void onPlayError() {
        // Calls onPlayError('2','play err.') only when the page defines it.
        if (mWebView != null) {
            BrowserJsHelper.loadUrl(mWebView,
                    "javascript:if(typeof(onPlayError) != 'undefined'){onPlayError('" + "2','play err." + "');}");
        }
    }

    public void destroy() {
        mActivity = null;
        mWebView = null;
    }
}
