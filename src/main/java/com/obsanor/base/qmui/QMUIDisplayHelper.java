package com.obsanor.base.qmui;

import android.content.Context;

/**
 * Display measurements.
 */
public class QMUIDisplayHelper {

    /**
     * The system's status bar height in pixels, read from the framework dimension
     * "status_bar_height"; 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
