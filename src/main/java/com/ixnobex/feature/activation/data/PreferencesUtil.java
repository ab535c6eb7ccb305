/*
 * Opens one SharedPreferences file on first use, through SharedPreferencesUtils and the context
 * from ContextProvide, and keeps it in a static field. Every typed get and put goes through
 * getSharedPreferences, so callers never open the file themselves. Writes are queued with apply
 * and are not written to disk at once.
 */
package com.ixnobex.feature.activation.data;

import android.content.SharedPreferences;

import com.ixnobex.feature.activation.utils.ContextProvide;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;

/**
 * The activation store, "activation.pre" (the file ActivationUtil and the About screen also
 * write). A read of a key that holds another type gives the default, so ActivationDataReader's
 * getValue can try one type after another.
 */
public class PreferencesUtil {
    public static final String PREFERENCE_NAME = "activation.pre";

    /**
     * Null until the first getSharedPreferences call, then reused for every read and write.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Synchronized so that two threads making the first call at the same time do not both assign
     * the field.
     */
    public static synchronized SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = SharedPreferencesUtils.getSharedPreferences(ContextProvide.getContext(), PREFERENCE_NAME);
        }
        return sharedPreferences;
    }

    public static boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * The default comes back both when the key is absent and when it holds a non-String value.
     */
    public static String get(String key, String defValue) {
        try {
            return getSharedPreferences().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int get(String key, int defValue) {
        try {
            return getSharedPreferences().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long get(String key, long defValue) {
        try {
            return getSharedPreferences().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean get(String key, boolean defValue) {
        try {
            return getSharedPreferences().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * apply returns before the disk write ends, but a read right after it in this process already
     * sees the new value.
     */
    public static void put(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void put(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
