/*
 * Keeps a shared instance that is created on first request, plus static helpers that set or clear
 * a view's keep-screen-on flag and ignore a null view.
 */
package com.obsanor.web.broswer.page;

import android.view.View;

public class ScreenBrightnessManager {
    public static ScreenBrightnessManager gInstance;

    public static ScreenBrightnessManager getInstance() {
        if (null == gInstance) {
            gInstance = new ScreenBrightnessManager();
        }
        return gInstance;
    }

    public static void keepScreenOn(View view) {
        if (null != view) {
            view.setKeepScreenOn(true);
        }
    }

    public static void releaseScreenOn(View view) {
        if (null != view) {
            view.setKeepScreenOn(false);
        }
    }
}
