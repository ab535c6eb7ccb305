/*
 * Hosts a WebView page inflated from a layout, loads URLs with optional request headers, runs
 * JavaScript on the UI thread, and draws a load progress bar. The constructor inflates the layout
 * through the base class, stores the listener, and then builds the views and WebView settings;
 * subclasses hook into that step by overriding initWebView. Progress reports go through
 * onLoadProgress, which shows the bars and starts a Timer whose ticks are posted back through
 * mHandler to creep the bar forward until the page reports 100. The host forwards lifecycle calls
 * to onPause, onResume and onDestroy, and onDestroy tears down the WebView and the timer.
 */
package com.obsanor.web.broswer.page;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.RunTime;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.BrowserJsHelper;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.web.BrowserLoadEventListener;
import com.obsanor.web.R;
import com.obsanor.web.broswer.WebViewE;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@android.annotation.SuppressLint("JavascriptInterface")
public class PageBrowser extends PageBrowserBase {
    /**
     * Main bar, paired with a header bar that trails it by one; both must be non-null for any
     * progress or visibility update to take effect.
     */
    public ProgressBar mBrowserLoadProgress;
    public SeekBar mBrowserLoadProgressHeader;
    public BrowserLoadEventListener listener;
    public Map<String, String> mExtraHeaders;
    public WebViewE webView;
    public WebViewJSClient jsClient;
    /**
     * Bound to the looper of the thread that constructs this page, so timer ticks posted here
     * update the bar on that thread rather than on the timer thread.
     */
    public Handler mHandler = new Handler();
    /**
     * Stays false until PageBrowserJS handles its first onResume, which uses it to skip the page
     * notifications on that first resume.
     */
    public boolean hasResumed = false;

    /**
     * Created only when null by onLoadProgress during a load, and set back to null when progress
     * reaches 100.
     */
    public Timer mUpdateTime;

    public View rlProgress;


    /**
     * 初始化界面，设置按钮和web的监听器
     *
     * @param loadEventListener 侦听器
     */
    public PageBrowser(Activity activity, BrowserLoadEventListener loadEventListener) {
        super(activity, R.layout.browser_page);
        // The listener is stored before initViews because initWebView overrides, which run from
        // here, pass it to their clients.
        setBrowserLoadEventListener(loadEventListener);
        try {
            // If the layout fails to inflate, the bars stay null; the resulting
            // NullPointerException is logged instead of aborting construction.
            initViews();
        } catch (NullPointerException ex) {
            LogUtil.e(ex);
        }
    }

    /**
     * Static bridge that lets the timer's Runnable reach the private progress setter.
     */
    public static void updateBrowserProgress(PageBrowser browser, int progress) {
        browser.setBrowserProgress(progress);
    }

    /**
     * add HTTP header
     */
    private void addExtraHeaders() {
        if (mExtraHeaders == null) {
            return;
        }
        // The user is read at call time, so uid and token belong to whoever is logged in now; with
        // no user, only anm and did are sent.
        GameCenterUser u = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();
        Map<String, String> header = new HashMap<>();
        if (u != null) {
            header.put("uid", u.getUid());
            header.put("token", u.getToken());
        }
        header.put("anm", "obsanor");
        header.put("did", ActivationUtil.getDid());
        String headerJsonStr = GsonUtils.toJson(header);
        // All parameters travel as one JSON-encoded header named commonParam rather than as
        // separate headers.
        mExtraHeaders.put("commonParam", headerJsonStr);
    }

    /**
     * 初始化HTTP header
     */
    private void initExtraHeaders() {
        // Each navigation gets a fresh empty map, so headers from an earlier gotoUrlWithParams are
        // never carried into a plain gotoUrl.
        mExtraHeaders = new HashMap<>();
    }

    /**
     * 刷新网页操作
     */
    private void onBtnRefresh() {
        try {
            if (webView != null) {
                webView.reload();
            }
        } catch (NullPointerException ex) {
            LogUtil.e(ex);
        }
    }

    private void setBrowserLoadEventListener(BrowserLoadEventListener loadEventListener) {
        this.listener = loadEventListener;
    }

    private void setBrowserProgress(int progress) {
        if (null == mBrowserLoadProgress || null == mBrowserLoadProgressHeader) {
            return;
        }
        mBrowserLoadProgress.setProgress(progress);
        // The header bar trails by one and is clamped at zero: progress 50 gives header 49, and
        // progress 0 gives header 0.
        mBrowserLoadProgressHeader.setProgress(--progress < 0 ? 0 : progress);
    }

    private void setBrowserProgressVisibility(int visibility) {
        if (null == mBrowserLoadProgress || null == mBrowserLoadProgressHeader) {
            return;
        }
        rlProgress.setVisibility(visibility);
        mBrowserLoadProgress.setVisibility(visibility);
        mBrowserLoadProgressHeader.setVisibility(visibility);
    }

    /**
     * @param js 执行js
     */
    public void loadJs(final String js) {
        try {
            if (webView != null && js != null) {
                // WebView calls must run on the UI thread, so the script is wrapped and posted
                // there, and callers may use this from any thread; any failure while posting is
                // swallowed, so this method never throws.
                Runnable runnable = () -> BrowserJsHelper.loadUrl(webView, js);
                if (mActivity != null && runnable != null) {
                    mActivity.runOnUiThread(runnable);
                }
            }
        } catch (Exception ignore) {
            // nothing to do
        }
    }

    /**
     * @param url gotoUrl
     */
    public void gotoUrl(String url) {
        LogUtil.i("PageBrowserBase", "gotoUrl url :" + url);
        if (!url.contains("://")) {
            String httpStr = "http://";
            url = CommonUtils.concatStrings(httpStr, url);
        }
        initExtraHeaders();
        final Map<String, String> extraHeader = mExtraHeaders;
        // 加载新的页面
        if (webView != null && url != null && extraHeader != null) {
            // Loads with an empty header map, unlike gotoUrlWithParams.
            webView.loadUrl(url, extraHeader);
        }
    }

    public void gotoUrlWithParams(String url) {
        LogUtil.i("PageBrowserBase", "gotoUrl url :" + url);
        if (!url.contains("://")) {
            String httpStr = "http://";
            url = CommonUtils.concatStrings(httpStr, url);
        }
        initExtraHeaders();
        // 加上认证请求的一些公共参数
        addExtraHeaders();
        final Map<String, String> extraHeader = mExtraHeaders;
        // 加载新的页面
        if (webView != null && url != null && extraHeader != null) {
            webView.loadUrl(url, extraHeader);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView used the back press to go back in its history, and false
        // when there is no history, so the host handles it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 停止按钮操作
     */
    public void onBtnStop() {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
        } catch (NullPointerException ex) {
            LogUtil.e(ex);
        }
    }

    public void onDestroy() {
        try {
            // The video is paused through JavaScript first, while the WebView still exists to run
            // the script.
            pauseVideo();
            // Drops pending progress ticks so none of them run against a destroyed page.
            mHandler.removeCallbacksAndMessages(null);
            if (webView != null) {
                this.webView.stopLoading();
                this.webView.loadUrl("about:blank");
                this.webView.destroyDrawingCache();
                // Removes every child of the parent, not only the WebView, unlike
                // removeFromParent.
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (webView.getParent())).removeAllViews();
                }
                this.webView.removeAllViews();
                this.webView.destroyWebView();
                this.webView.destroy();
                // With the field set to null, later calls such as loadJs, onBackPressed or
                // scrollToTop do nothing.
                this.webView = null;
            }
            if (mUpdateTime != null) {
                mUpdateTime.cancel();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // Cleared outside the try block, so the listener is released even if teardown throws.
        listener = null;
    }

    public void onPause() {
        pauseVideo();
        if (webView != null) {
            try {
                webView.onPause();
            } catch (NullPointerException ex) {
                LogUtil.e(ex);
            }
        }
    }

    public void onResume() {
        playVideo();
        if (webView != null) {
            try {
                // resumeTimers acts on every WebView in the process, not only this one.
                webView.resumeTimers();
                webView.onResume();
            } catch (NullPointerException ex) {
                LogUtil.e(ex);
            }
        }
    }

    public void pauseVideo() {
        try {
            // Only the first video element is targeted; the in-page try/catch stops pages without
            // a video from raising script errors.
            String jsStr = "javascript:try {document.getElementsByTagName('video')[0].pause();} catch(err) {}";
            loadJs(jsStr);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void playVideo() {
        try {
            String jsStr = "javascript:try {document.getElementsByTagName('video')[0].play();} catch(err) {}";
            loadJs(jsStr);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void refreshWebsite() {
        // Stops any load in progress before reloading.
        onBtnStop();
        onBtnRefresh();
    }

    public void removeFromParent() {
        if (null == webView) {
            return;
        }
        ViewParent parent = webView.getParent();
        // Detaches only the WebView and leaves its siblings in place.
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
    }

    public void scrollToTop() {
        if (null == webView) {
            return;
        }
        webView.scrollTo(0, 0);
    }

    @Override
    public synchronized void setActivity(Activity activity) {
        super.setActivity(activity);
        // Also re-inflates the layout into mView, using the new activity as the inflater context.
        inflateLayout(activity);
    }

    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    public void initViews() {

        rlProgress = findViewById(R.id.rl_progress);
        // 初始化界面控件
        mBrowserLoadProgress = (ProgressBar) findViewById(R.id.pb_browser_load_progress);
        mBrowserLoadProgressHeader = (SeekBar) findViewById(R.id.sb_browser_load_progress_header);

        // 初始化webview的相关参数
        initWebView();

        // Consuming every touch makes the header bar display-only, so the user cannot drag it.
        mBrowserLoadProgressHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void initWebView() {
        webView = (WebViewE) findViewById(R.id.webView);
        if (null == webView) {
            return;
        }
        // The decorator's return value replaces the field and is cast, so it must still be a
        // WebViewE.
        webView = (WebViewE) WebSettingDecorator.decoratePageBrowser(webView);
        if (RunTime.isDebug) {
            // Turns on remote content debugging for every WebView in the process, only in debug
            // builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Lets pages start media without a tap, so the play() call from playVideo is not blocked
        // for lack of a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A failure in this block skips its remaining settings, but it is logged and the JS client
        // is still created.
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDatabasePath(RunTime.getPathCache());
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCachePath(RunTime.getPathCache());
        } catch (Exception ex) {
            LogUtil.e(ex);
        }

        // The JS client is created after the WebView is configured; subclasses register their
        // bridge objects on it.
        jsClient = new WebViewJSClient();
        jsClient.init(webView);
    }

    public void onLoadProgress(int progress) {

        // The listener receives every value, including 100.
        if (listener != null) {
            listener.onProgress(progress);
        }

        // On completion, the creeping timer stops, the bars reset to zero and both are hidden.
        if (progress == 100) {
            if (null != mUpdateTime) {
                mUpdateTime.cancel();
                mUpdateTime = null;
            }
            setBrowserProgress(0);
            setBrowserProgressVisibility(View.GONE);
        } else {
            setBrowserProgressVisibility(View.VISIBLE);
            // The bar only moves forward: a report of 30 after the timer has reached 40 is
            // ignored.
            if (progress > mBrowserLoadProgress.getProgress()) {
                setBrowserProgress(progress);
            }
            // The first report below 100 starts the timer, which adds 1 to the bar after 100 ms
            // and then every 150 ms.
            if (null == mUpdateTime) {
                mUpdateTime = new Timer();
                mUpdateTime.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                int progress = mBrowserLoadProgress.getProgress();
                                // The creep stops above 85: a bar at 85 ticks to 86 and stays
                                // there until a real report or 100 arrives.
                                if (progress > 85) {
                                    return;
                                }
                                progress += 1;
                                PageBrowser.updateBrowserProgress(PageBrowser.this, progress);
                            }
                        });
                    }
                }, 100, 150);
            }
        }
    }

}
