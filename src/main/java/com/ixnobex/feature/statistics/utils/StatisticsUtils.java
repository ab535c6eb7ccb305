/*
 * Shared helpers for the statistics feature: one background thread that runs posted or delayed
 * Runnables in order, debug logging gated by the ConfigHolder config, and a static cache of the
 * app's version name and code. The thread and its Handler are created once, when the class is
 * loaded, so the first use of any member here starts that thread. The getters fill the version
 * fields on demand through initVersionInfo.
 */
package com.ixnobex.feature.statistics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ixnobex.feature.statistics.ConfigHolder;

public class StatisticsUtils {
    public static final String LOG_KEY = "Ana-";

    public static final String LOG_ADD_KEY = "Ana-add";

    public static Handler backHandler;

    public static String version = "";

    public static String versionCode = "";


    static {
        HandlerThread t = new HandlerThread("statistics_back_run");
        t.start();
        backHandler = new Handler(t.getLooper());
    }

    public static void backQueueRunDelay(Runnable r, long delayMillis) {
        // The Runnable runs on the background thread after at least delayMillis. To cancel it,
        // pass the same Runnable instance to removeCallback.
        backHandler.postDelayed(r, delayMillis);
    }

    public static void backQueueRun(Runnable r) {
        backHandler.post(r);
    }

    public static void removeCallback(Runnable r) {
        backHandler.removeCallbacks(r);
    }


    public static void dLog(String s) {
        // If no config has been set yet, logging stays off.
        if(ConfigHolder.getConfig() == null || !ConfigHolder.getConfig().isEnableDebug()) {
            return;
        }

        Log.d(LOG_KEY, s);
    }

    public static void dAddLog(String s) {
        if(ConfigHolder.getConfig() == null || !ConfigHolder.getConfig().isEnableDebug()) {
            return;
        }

        Log.d(LOG_ADD_KEY, s);
    }

    public static String getVersion(Context ctx) {
        // A null versionName also counts as empty, so in that case the lookup is repeated on every
        // call.
        if(TextUtils.isEmpty(version)) initVersionInfo(ctx);

        return version;
    }

    public static String getVersionCode(Context ctx) {
        // The lookup is triggered by an empty version name and fills both fields at once.
        if(TextUtils.isEmpty(version)) initVersionInfo(ctx);

        return versionCode;
    }

    public static void initVersionInfo(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionName;
            // From API 28 the long version code is read; older releases only offer the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure both fields keep their previous values, which start as empty strings.
            e.printStackTrace();
        }
    }
}
