/*
 * Manages a WebView custom view (the view a WebChromeClient hands over to be shown full screen)
 * inside an Activity. onShowCustomView wraps the view in a black, touch-absorbing
 * FullscreenHolder, puts it in the given FrameLayout in place of that frame's children, hides the
 * status bar, applies the requested orientation and keeps the screen on. onHideCustomView undoes
 * these steps using the fields the show call stored, so it does nothing until a show has run, and
 * a second show is refused while mCustomView is non-null. The static helpers set window flags at
 * creation and on orientation changes.
 */
package com.obsanor.web.broswer.page;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.BrowserLoadEventListener;

/**
 * WebView全屏控制辅助类
 */
public class WebFullScreenHelper {

    /**
     * Shared by both nesting levels: the custom view fills the holder, and the holder fills the
     * content frame.
     */
    public static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Requested orientation captured at show time; hide restores it only if the activity's request
     * has since changed.
     */
    public int mOriginalOrientation;
    /**
     * Whether FLAG_FULLSCREEN was already set before show; hide uses it to leave the status bar
     * hidden (true) or show it again (false).
     */
    public boolean isFullScreenActivity = false;
    /**
     * Non-null exactly while a custom view is shown; isFullScreen() and the guards in show and
     * hide all key on it.
     */
    public View mCustomView;

    // 全屏的容器
    public FrameLayout mCustomViewFl;

    /**
     * Told onCustomViewHidden during hide so the WebView can take its view back.
     */
    public WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * The holder added to mCustomViewFl, also the view handed to ScreenBrightnessManager for
     * keep-on and release.
     */
    public FrameLayout fullscreenContainer;

    public BrowserLoadEventListener browserLoadEventListener;

    /**
     * Portrait clears FLAG_FULLSCREEN and forces not-full-screen; landscape does the reverse; any
     * other orientation value leaves the flags as they are.
     */
    public static void activityOnConfigurationChanged(Activity activity,
                                                      Configuration newConfig) {
        if (null == activity || activity.isFinishing() || null == newConfig) {
            return;
        }

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏显示状态栏,非全屏模式
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏隐藏状态栏,全屏模式
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * requestWindowFeature has to run before the activity's content is set, so this belongs in
     * onCreate ahead of setContentView.
     */
    public static void activityOnCreate(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        Window window = activity.getWindow();

        // 开启硬件加速并去掉标题栏
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * False for null and for an Activity that is finishing or destroyed; any other non-null
     * Context counts as valid.
     */
    public static boolean checkContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // if you target 17 or above
            return false;
        }
        return true;
    }

    /**
     * Only the first child of a ViewGroup custom view gets the listener; deeper children are only
     * counted in the log.
     */
    private void setChildViewEvent() {
        if (mCustomView instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) mCustomView;
            int count = vp.getChildCount();
            if (count <= 0) {
                return;
            }
            LogUtil.i("WebFullScreenHelper",
                    "set child view event." + count);
            View v = vp.getChildAt(0);
            LogUtil.i("WebFullScreenHelper", "set child view event." + v);
            if (v instanceof ViewGroup) {
                ViewGroup gp = (ViewGroup) v;
                LogUtil.i("WebFullScreenHelper", CommonUtils.newBuilder("set child view event.")
                        .append(gp.getChildCount()).toString());
            }
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (null != browserLoadEventListener) {
                        browserLoadEventListener.onWebViewEvent(event);
                    }
                    // Returning false leaves the event unconsumed, so the child still handles it
                    // after the listener has seen it.
                    return false;
                }
            });
        }
    }

    /**
     * The mask limits setFlags to the FLAG_FULLSCREEN bit: visible=true writes 0 (clears it),
     * visible=false sets it.
     */
    private void setStatusBarVisibility(Activity act, boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        act.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isFullScreen() {
        return mCustomView != null;
    }

    public synchronized void onHideCustomView(Activity activity) {
        if (!checkContextValid(activity)) {
            return;
        }

        if (mCustomView == null) {
            return;
        }
        try {
            // Screen-on is released while the holder is still attached, before it is removed
            // below.
            ScreenBrightnessManager.releaseScreenOn(fullscreenContainer);
            if (isFullScreenActivity) {
                setStatusBarVisibility(activity, false);
            } else {
                setStatusBarVisibility(activity, true);
            }
            mCustomViewFl.removeView(fullscreenContainer);
            fullscreenContainer = null;
            // Clearing this makes isFullScreen() false and lets the next onShowCustomView through.
            mCustomView = null;
            if (mCustomViewCallback != null) {
                // A failing callback is only logged, so the orientation below is still restored.
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            if (activity.getRequestedOrientation() != mOriginalOrientation) {
                activity.setRequestedOrientation(mOriginalOrientation);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * A screenOrientation of -1 means keep whatever orientation the activity currently requests.
     */
    public synchronized void onShowCustomView(Activity activity, FrameLayout contentView,
                                              BrowserLoadEventListener listener, View view, int screenOrientation,
                                              WebChromeClient.CustomViewCallback callback) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // While a view is already shown, the new view is rejected by telling its callback it is
        // hidden at once, and the current view stays.
        if (mCustomView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            return;
        }
        if (screenOrientation == -1) {
            screenOrientation = activity.getRequestedOrientation();
        }
        this.browserLoadEventListener = listener;
        this.mCustomViewFl = contentView;
        // Read before setStatusBarVisibility(false) below; read after it, this would always be
        // true.
        isFullScreenActivity = isFullScreen(activity);
        // Captured before setRequestedOrientation below can change it.
        mOriginalOrientation = activity.getRequestedOrientation();
        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, fullScreenLayoutParams);
        // The frame's existing children are removed and are not put back by onHideCustomView.
        mCustomViewFl.removeAllViews();
        mCustomViewFl.addView(fullscreenContainer, fullScreenLayoutParams);
        mCustomView = view;
        setChildViewEvent();
        setStatusBarVisibility(activity, false);
        mCustomViewCallback = callback;
        if (activity.getResources().getConfiguration().orientation != screenOrientation) {
            activity.setRequestedOrientation(screenOrientation);
        }

        // 保持屏幕常亮
        ScreenBrightnessManager.keepScreenOn(fullscreenContainer);
    }

    /**
     * Bitmask test: true only when the window's flags include FLAG_FULLSCREEN.
     */
    public boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * The black background hides the page behind the video, and onTouchEvent returning true
     * consumes touches that reach the holder itself.
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

}
