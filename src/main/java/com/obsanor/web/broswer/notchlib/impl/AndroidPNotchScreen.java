package com.obsanor.web.broswer.notchlib.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obsanor.web.broswer.notchlib.INotchScreen;

/**
 * Android P and later: the platform's DisplayCutout API.
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotchScreen implements INotchScreen {

    private static DisplayCutout cutout(View decorView) {
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * Known only once the window is attached; false before that.
     */
    @Override
    public boolean hasNotch(Activity activity) {
        return cutout(activity.getWindow().getDecorView()) != null;
    }

    /**
     * Waits for the window to be laid out, then reports the cutout's bounding rects (null when
     * there is none).
     */
    @Override
    public void getNotchRect(Activity activity, final NotchSizeCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout cutout = cutout(decorView);
                callback.onResult(cutout == null ? null : cutout.getBoundingRects());
            }
        });
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(attributes);
    }
}
