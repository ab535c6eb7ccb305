/*
 * Reports soft keyboard visibility by checking, on every global layout pass of a registered view,
 * how much of the root view's height the visible window frame has lost. registerView, or
 * registerActivity, which passes the activity's content view, must be called before unregister.
 * The listener is told only when the state flips, not on each pass.
 */
package com.ixnobex.library.base.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnobex.library.base.utils.DisplayUtil;

public class KeyboardStatusDetector  {

    /**
     * Threshold in dp, converted to pixels for the current device before each comparison.
     */
    public static final int SOFT_KEY_BOARD_MIN_HEIGHT = 150;


    public KeyboardVisibilityListener mVisibilityListener;
    public View containerView;
    public boolean keyboardShown = false;

    public void registerActivity(Activity a) {
        View activityRoot = a.getWindow().getDecorView().findViewById(android.R.id.content);
        registerView(activityRoot);
    }

    public KeyboardStatusDetector registerView(View v) {
        this.containerView = v;
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return this;
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            containerView.getWindowVisibleDisplayFrame(r);
            // Root height minus visible frame height; for example, a root of 2400 and a frame from
            // 0 to 1500 give 900, which counts as shown whenever it exceeds the converted
            // threshold.
            int heightDiff = containerView.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > DisplayUtil.dip2px(containerView.getContext(), SOFT_KEY_BOARD_MIN_HEIGHT)) {
                //软键盘显示
                if (!keyboardShown) {
                    keyboardShown = true;
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(true);
                    }
                }
            } else {
                //软键盘隐藏
                if (keyboardShown) {
                    keyboardShown = false;
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(false);
                    }
                }
            }
        }
    };

    public KeyboardStatusDetector setmVisibilityListener(KeyboardVisibilityListener mVisibilityListener) {
        this.mVisibilityListener = mVisibilityListener;
        return this;
    }

    public void unregister() {
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    public interface KeyboardVisibilityListener {

        void onVisibilityChanged(boolean keyboardVisible);
    }
}
