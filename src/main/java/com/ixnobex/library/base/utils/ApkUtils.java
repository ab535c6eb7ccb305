/*
 * Checks whether the Google Play store app is installed by asking the package manager for its
 * package info; a failed lookup means it is absent.
 */
package com.ixnobex.library.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * Whether the Google Play store app is installed.
     */
    public static boolean isInstallMarketGp(Context context) {
        try {
            // Flag 0 requests no extra details, because only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
