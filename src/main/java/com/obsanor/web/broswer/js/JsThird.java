/*
 * Bridges a WebView page to the host app: page scripts call the annotated methods to read the
 * platform name and login state, close the activity, open other H5 screens, send analytics actions
 * and fetch a third-party token. Methods that touch UI post to the activity's UI thread, because
 * JavascriptInterface calls arrive on a WebView background thread. The token flow runs
 * getVdmToken, then requestThirdToken, then the network callback, then setToken2Js, which answers
 * the page by calling setVdmToken(state, token) with state 0 for success and 1 for failure.
 * destroy drops the activity and view references.
 */
package com.obsanor.web.broswer.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.appjoint.ISPWebMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.BrowserJsHelper;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.report.LogReport;
import com.obsanor.web.network.ThirdTokenRequest;
import com.obsanor.web.network.ThirdTokenResponse;

import java.util.Map;

public class JsThird {

    public static final String TAG = "PageBrowserJS-JsThird";

    public Activity mContext;
    public WebView mWebView;

    /**
     * Set while a token request is pending so that further getVdmToken calls are dropped; volatile
     * because the response callbacks clear it without holding the lock.
     */
    public volatile boolean isRequest = false;

    public JsThird(Activity activity, WebView webView) {
        this.mContext = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    public String getPlatform() {
        return "obsanor";
    }

    @JavascriptInterface
    public void finishCurAct() {
        if (mContext != null) {
            mContext.finish();
        }
    }

    /**
     * True only when a user exists, uid is non-empty and it equals the user's uid exactly; with no
     * current user the answer is false whatever uid is passed.
     */
    @JavascriptInterface
    public boolean isUidConsistent(String uid) {
        GameCenterUser user = ISPService
                .getService(ISPLoginMgr.class).getGameCenterUser();
        return user != null && !TextUtils.isEmpty(uid) && uid.equals(user.getUid());
    }

    @JavascriptInterface
    public void loginByPhone() {
        LogUtil.d(TAG, "JavascriptInterface loginByPhone");
        // After destroy has cleared mContext, the call does nothing.
        if (mContext != null) {
            mContext.runOnUiThread(() -> ISPService.getService(ISPLoginMgr.class).toLogin(mContext, null));
        }
    }

    @JavascriptInterface
    public int checkLogin() {
        // 1 while the app has a user (a guest too), as games require; 0 otherwise.
        int state = ISPService.getService(ISPLoginMgr.class).isUserInfoValid() ? 1 : 0;
        LogUtil.d(TAG, "JavascriptInterface checkLogin. state:" + state);
        return state;
    }


    /**
     * Replies at once with state 1 and an empty token when no valid user exists or either argument
     * is empty; otherwise the reply comes later from the callback of requestThirdToken.
     */
    @JavascriptInterface
    public void getVdmToken(String gameId, String platform) {
        //完成第三方Token并回传
        LogUtil.d(TAG, "JavascriptInterface getVdmToken");
        if (checkLogin() != 0) {
            if (TextUtils.isEmpty(gameId)
                    || TextUtils.isEmpty(platform)) {
                setToken2Js("", 1);
            } else {
                requestThirdToken(gameId, platform);
            }
        } else {
            setToken2Js("", 1);
        }
    }

    /**
     * The url is passed on without an emptiness check, unlike openNewH5UI, which returns early on
     * an empty url.
     */
    @JavascriptInterface
    public void openNewTab(String url) {
        LogUtil.d(TAG, "openNewTab -->" + url);
        if (mContext != null) {
            mContext.runOnUiThread(() -> ISPService.getService(ISPWebMgr.class).openCommonH5(mContext, url));
        }
    }

    /**
     * An empty action sends nothing. jsonVal is parsed as a String-to-String map; if parsing
     * throws, the exception is logged and map stays null, so the action is sent without
     * parameters, the same as a null parse result.
     */
    @JavascriptInterface
    public void report(String action, String jsonVal) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Map map = null;
        try {
            map = GsonUtils.parseJsonMap(jsonVal, String.class, String.class);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (map == null) {
            LogReport.getInstance().sendAction(action);
        } else {
            LogReport.getInstance().sendAction(action, map);
        }
    }

    @JavascriptInterface
    public void openNewH5UI(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mContext != null) {
            mContext.runOnUiThread(() ->
                    ISPService.getService(ISPWebMgr.class)
                            .openScratchCardH5WithParams(mContext, url));
        }
    }

    private void requestThirdToken(String gameId, String platform) {
        LogUtil.d(TAG, "requestThirdToken");
        // Test-and-set under the lock, so two calls arriving together cannot both start a request.
        // A call made while one is pending returns without answering the page, and the page then
        // gets only the pending request's result.
        synchronized (this) {
            if (isRequest) {
                return;
            }
            isRequest = true;
        }
        ThirdTokenRequest.newRequest(gameId, platform, new BaseRequestWrapper.ResponseListener<ThirdTokenResponse>() {
            @Override
            public void onResponseSuccess(ThirdTokenResponse response, Object info, boolean fromCache) {
                // Cleared in both callbacks before replying, so a later getVdmToken can start a
                // new request.
                isRequest = false;
                // Success needs a non-null response whose isSuc is true; any other outcome sends
                // state 1 with an empty token.
                if (response != null && response.isSuc()) {
                    sendTokenToJs(JsThird.this, response.getData(), 0);
                    return;
                }
                sendTokenToJs(JsThird.this, "", 1);

            }

            @Override
            public void onResponseFailure(Exception e, Object info) {
                isRequest = false;
                sendTokenToJs(JsThird.this, "", 1);
            }
        }).sendRequest();
    }

    /**
     * Static wrapper that forwards to setToken2Js on the given instance.
     */
    public static void sendTokenToJs(JsThird jsThird, String data, int state) {
        jsThird.setToken2Js(data, state);
    }

    private void setToken2Js(String token, int state) {
        //回传给H5
        LogUtil.d(TAG, "setVdmToken " + token);
        // Calls setVdmToken only if the page defines it, so a page without the handler gets no
        // script error. For example, state 0 and token abc produce setVdmToken(0,"abc").
        String jsStr = "javascript:if(typeof(setVdmToken) != 'undefined'){setVdmToken(" + state + ",\"" + token + "\");}";
        BrowserJsHelper.loadUrl(mWebView, jsStr);

    }


    public void destroy() {
        mContext = null;
        mWebView = null;
    }
}
