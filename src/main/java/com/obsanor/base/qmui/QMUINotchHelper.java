package com.obsanor.base.qmui;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Notch (display cutout) detection.
 */
public class QMUINotchHelper {

    /**
     * True when the window the view is attached to has a display cutout. Needs Android P (API 28)
     * and an attached view; otherwise false.
     */
    public static boolean hasNotch(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
