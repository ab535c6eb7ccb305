/*
 * Static wrappers around one preferences store, named by PVIDMATE_PREFERENCE_NAME and opened
 * through SharedPreferencesUtils.getSharedPreferences on every call. Getters return their default
 * when the store throws. Writers commit synchronously and return the commit result, or false on an
 * exception. addAction and isAction keep a ';'-separated list of action tokens under one key.
 * init, if called, sets the context and store name; without it the context comes lazily from
 * CommonEnv and the name stays p_vidmate_new.
 */
package com.ixnobex.library.base.sp;

import app.helpers.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnobex.library.base.CommonEnv;

public class VMPreferencesUtils {

    public static Context appContext;

    public static String PVIDMATE_PREFERENCE_NAME = "p_vidmate_new";

    /**
     * Replaces the key's whole value through putString on each call and does not check whether the
     * action is already stored.
     */
    public static void addAction(String key, String action) {
        String storedActions = getString(key);
        if (storedActions != null && !storedActions.equals("")) {
            putString(key, CommonUtils.concat(storedActions, action, ";"));
        } else {
            // no actions stored yet
            putString(key, CommonUtils.concat(action, ";"));
        }
    }

    /**
     * A null defaultValue throws when unboxed for the store call; the exception is caught and null
     * is returned.
     */
    public static Boolean getBoolean(String name, Boolean defaultValue) {
        Boolean retGetBoolean = defaultValue;
        try {
            retGetBoolean = getSharedPreferences().getBoolean(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retGetBoolean;
    }

    public static int getInt(String name, int defaultValue) {
        int value = defaultValue;
        try {
            value = getSharedPreferences().getInt(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Missing keys and failures both yield 0.
     */
    public static long getLong(String name) {
        long retLong = 0L;
        try {
            retLong = getSharedPreferences().getLong(name, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retLong;
    }

    /**
     * When neither init nor CommonEnv has supplied a context, null is passed on and handleReplace
     * skips migration.
     */
    public static SharedPreferences getSharedPreferences() {
        if (null == appContext && null != CommonEnv.getContext()) {
            appContext = CommonEnv.getContext().getApplicationContext();
        }

        // Runs the handleReplace flag check every time; after the first call for a name it only
        // reads the flag store.
        return SharedPreferencesUtils.getSharedPreferences(appContext,
                PVIDMATE_PREFERENCE_NAME);
    }

    public static String getString(String name) {
        return getString(name, null);
    }

    /**
     * Renaming switches every later call to another store; entries already written stay in the old
     * one.
     */
    public static void init(Context context, String defaultPreferencesName) {
        appContext = context;
        PVIDMATE_PREFERENCE_NAME = defaultPreferencesName;
    }

    /**
     * Matches whole tokens, case-sensitively. A stored "play;share;" splits into [play, share], so
     * "share" matches and "sha" does not. An empty action never matches.
     */
    public static boolean isAction(String name, String action) {
        String storedActions = getString(name);
        if (storedActions != null && !storedActions.equals("")) {
            String[] arrays = storedActions.split(";");
            for (int i = 0; i < arrays.length; i++) {
                if (arrays[i] != null && !arrays[i].equals("") && arrays[i].equals(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null value throws on unboxing inside the try, so false is returned and nothing is written.
     */
    public static Boolean putBoolean(String name, Boolean value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(name, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putInt(String name, int value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(name, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putLong(String name, long value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putLong(name, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean putString(String name, String value) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(name, value);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean remove(String name) {
        boolean isSuccess = false;
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.remove(name);
            isSuccess = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Under the SharedPreferences contract, a stored value of another type makes getString throw
     * ClassCastException; that is caught here and defaultValue is returned.
     */
    public static String getString(String name, String defaultValue) {
        String retString = defaultValue;
        try {
            retString = getSharedPreferences().getString(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retString;
    }
}
