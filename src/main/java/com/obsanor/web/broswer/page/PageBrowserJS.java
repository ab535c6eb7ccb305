/*
 * Extends the browser page with cookie settings, custom WebView and Chrome clients, and JavaScript
 * bridge objects registered on the JS client under fixed names. Because the parent constructor
 * calls initWebView, all of this wiring happens before this class's constructor body runs. Chrome
 * progress reports are routed back into onLoadProgress, and the bridges are destroyed before the
 * parent tears down the WebView. Every resume after the first notifies the page through optional
 * JavaScript hooks.
 */
package com.obsanor.web.broswer.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.BrowserLoadEventListener;
import com.obsanor.web.broswer.WebChromeClientE;
import com.obsanor.web.broswer.WebViewClientE;
import com.obsanor.web.broswer.js.GameStatJs;
import com.obsanor.web.broswer.js.JsThird;
import com.obsanor.web.broswer.js.PayServiceJs;
import com.obsanor.web.broswer.js.RewardAdJs;
import com.obsanor.web.broswer.js.TaskJs;

@SuppressLint("JavascriptInterface")
public class PageBrowserJS extends PageBrowser {

    public static final String TAG = "PageBrowserJS";

    /**
     * These are assigned during the super constructor, so they must keep having no initializers;
     * otherwise Java would reset them to null after super returns.
     */
    public JsThird mJsThird;
    public RewardAdJs mRewardAdJs;
    public TaskJs mTaskJs;
    public GameStatJs mGameStatJs;

    public PageBrowserJS(Activity activity, BrowserLoadEventListener loadEventListener) {
        super(activity, loadEventListener);

    }

    /**
     * 通知JS刷新用户信息
     */
    private void refreshUserInfo() {
        // The typeof guard makes this a no-op on pages that do not define a refreshUserInfo
        // function.
        String jsStr = "javascript:if(typeof(refreshUserInfo) != 'undefined'){refreshUserInfo();}";
        loadJs(jsStr);
    }

    @Override
    public void initWebView() {
        super.initWebView();
        if (null == webView) {
            return;
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookie control exists only from API 21, so older devices just enable cookie
        // acceptance.
        if(Build.VERSION.SDK_INT>=21) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        WebViewClientE webViewClient = new WebViewClientE(mActivity, listener, jsClient) ;
        webView.setWebViewClient(webViewClient) ;
        // Progress from the Chrome client is forwarded to onLoadProgress, which drives the bar and
        // the timer.
        WebChromeClientE webChromeClient = new WebChromeClientE(mActivity, listener, new WebChromeClientE.OnProgressChangedListener() {
            @Override
            public void onProgressChange(int progress) {
                PageBrowserJS.this.onLoadProgress(progress);
            }
        }, jsClient);

        webView.setWebChromeClient(webChromeClient);
        webView.setEventListener(listener);

        mJsThird = new JsThird(mActivity, webView);
        // The second argument is the name the page's JavaScript uses to reach this object.
        jsClient.addJavascriptInterface(mJsThird, "vdm_public");

        mGameStatJs = new GameStatJs();
        jsClient.addJavascriptInterface(mGameStatJs, "gameStatJs");

        // 过程控制 - 支付
        PayServiceJs mPayServicJs = new PayServiceJs(mActivity, webView);
        jsClient.addJavascriptInterface(mPayServicJs, "payServiceJs");

        mRewardAdJs = new RewardAdJs(webView ,mActivity);
        jsClient.addJavascriptInterface(mRewardAdJs, "rewardAdJs");

        mTaskJs = new TaskJs(mActivity, webView);
        jsClient.addJavascriptInterface(mTaskJs, "taskJs");

    }

    @Override
    public void gotoUrl(String url) {
        super.gotoUrl(url);
    }

    @Override
    public void gotoUrlWithParams(String url) {
        super.gotoUrlWithParams(url);
    }

    @Override
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        super.onActivityResultCallBack(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The bridges are torn down first, while the WebView they hold is still alive; the parent
        // destroys the WebView afterwards.
        if (null != mJsThird) {
            mJsThird.destroy();
        }

        if (null != mGameStatJs) {
            mGameStatJs.destroy();
        }

        if (null != mRewardAdJs) {
            mRewardAdJs.destroy();
        }

        if (null != mTaskJs) {
            mTaskJs.clear();

        }


        super.onDestroy();
    }

    public void onPageResume() {
        LogUtil.d(TAG, "onPageResume");
        String jsStr = "javascript:if(typeof(onPageResume) != 'undefined'){onPageResume();}";
        loadJs(jsStr);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; later resumes ask the page to refresh user data and
        // run its onPageResume hook.
        if (hasResumed) {
            refreshUserInfo();
            onPageResume();
        }
        hasResumed = true;
    }
}
