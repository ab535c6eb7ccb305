/*
 * Wraps one static SharedPreferences file named campaign_attribution that stores attribution
 * values as strings, ints, longs and booleans. Every accessor first calls checkInit, which loads
 * the preferences lazily from the ISPInstallConfig service's context unless init has already run.
 * Writes lock on the preferences object and use commit, so the change is on disk before the call
 * returns, and they return commit's success flag. Reads go straight to the preferences without
 * locking.
 */
package com.ixnobex.feature.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.host.ISPInstallConfig;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;

public class InstallInfoStorageUtil {
    public static SharedPreferences sharedPreferences;
    public static final String PREFERENCE_NAME = "campaign_attribution";

    public static void init(Context ct) {
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(ct, PREFERENCE_NAME);
    }

    /**
     * Lazy fallback so callers need not call init first; once the field is set, it is reused by
     * every later call.
     */
    public static void checkInit() {
        if (sharedPreferences == null) {
            init(ISPService.getService(ISPInstallConfig.class).getContextCompat());
        }
    }

    /**
     * Shared pattern for all put overloads: a fresh editor per call, a single key, and a
     * synchronous commit.
     */
    public static boolean put(String key, String value) {
        checkInit();
        synchronized (sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            return editor.commit();
        }
    }

    /**
     * The get overloads choose the stored type by the type of the default value. Reading a key
     * that was stored as another type throws ClassCastException, per the SharedPreferences
     * contract.
     */
    public static String get(String key, String defValue) {
        checkInit();
        return sharedPreferences.getString(key, defValue);
    }

    public static int get(String key, int defaultValue) {
        checkInit();
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        checkInit();
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static boolean put(String key, long value) {
        checkInit();
        synchronized (sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
    }

    public static boolean put(String key, int value) {
        checkInit();
        synchronized (sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
    }

    public static boolean put(String key, boolean value) {
        checkInit();
        synchronized (sharedPreferences) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
    }

    public static boolean get(String key, boolean defValue) {
        checkInit();
        return sharedPreferences.getBoolean(key, defValue);
    }
}
