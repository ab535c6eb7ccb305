/*
 * Serves SharedPreferences as SharedPreferencesNewImpl instances, one per file name, kept in a
 * shared static map and backed by a .sp file next to the platform's own preferences file.
 * getSharedPreferences first runs handleReplace, which copies a name's entries from the platform
 * store into the new one once, then returns the cached instance. The file path comes from
 * Context.getSharedPrefsFile called by reflection, with a fallback path. onDestroy forces a commit
 * on cached stores whose mIsSaving flag is set or whose handler holds a 0x533E message.
 */
package com.ixnobex.library.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils {

    /**
     * Keyed by file name only, so different contexts asking for one name share an instance; both
     * methods here that touch the map lock on it.
     */
    public final static HashMap<String, Object> mSpCache = new HashMap<String, Object>();

    public static SharedPreferences getNewSharedPreferences(Context context, String fileName) {
        SharedPreferences sp;
        synchronized (mSpCache) {
            if (!mSpCache.containsKey(fileName)) {
                sp = new SharedPreferencesNewImpl(getNewSharedPrefsFile(context, fileName));
                mSpCache.put(fileName, sp);
            }
            return (SharedPreferences) mSpCache.get(fileName);
        }
    }

    public static File getNewSharedPrefsFile(Context context, String name) {
        File file;
        try {
            File oldFile = getSystemSharedPrefsFile(context, name);
            String newPath;
            if (oldFile != null) {
                String oldPath = oldFile.getAbsolutePath();
                // Swaps the last four characters for .sp, so /…/shared_prefs/foo.xml becomes
                // /…/shared_prefs/foo.sp.
                newPath = oldPath.substring(0, oldPath.length() - 4) + ".sp";
            } else {
                // Reached when reflection yields null; the file then goes under shared_prefs in
                // the parent of getFilesDir().
                newPath = context.getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator + name + ".sp";
            }
            file = new File(newPath);

        } catch (Throwable e) {
            // With a null context both lookups fail, and the path falls back to the root /.
            file = new File("/");
        }
        return file;
    }

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        handleReplace(context, fileName);
        return getNewSharedPreferences(context, fileName);
    }

    public static File getSystemSharedPrefsFile(Context context, String name) {
        return (File) invokeObjectMethod(context, "getSharedPrefsFile",
                new Class[]{String.class}, new Object[]{name});
    }

    /**
     * Runs under the class lock, not the mSpCache lock. The sp_replace_flag store records each
     * handled name as true even when nothing was copied, so migration is tried once per name.
     */
    public static synchronized void handleReplace(Context context, String fileName) {
        if (context == null) return;

        final String NOW_FLAG_KEY = "sp_replace_flag";

        SharedPreferences now = getNewSharedPreferences(context, NOW_FLAG_KEY);
        if (!now.contains(fileName)) {
            SharedPreferences newSp = getNewSharedPreferences(context, fileName);
            SharedPreferences.Editor edit = newSp.edit();
            SharedPreferencesNewImpl sp = (SharedPreferencesNewImpl) newSp;
            // Migrate the old system preferences only while the new store is still (nearly) empty
            if (sp.getDataSize() <= 1) {
                SharedPreferences oldSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                Map<String, ?> maps = oldSp.getAll();
                if (maps.size() > 0) {
                    // Copies only String, Long, Integer, Float and Boolean values; other types,
                    // blank keys and null values are skipped.
                    for (Map.Entry<String, ?> entry : maps.entrySet()) {
                        String key = entry.getKey();
                        Object val = entry.getValue();
                        if (key != null && key.trim().length() > 0 && val != null) {
                            if (val instanceof String) {
                                edit.putString(key, (String) val);
                            } else if (val instanceof Long) {
                                edit.putLong(key, (long) val);
                            } else if (val instanceof Integer) {
                                edit.putInt(key, (int) val);
                            } else if (val instanceof Float) {
                                edit.putFloat(key, (float) val);
                            } else if (val instanceof Boolean) {
                                edit.putBoolean(key, (boolean) val);
                            }
                        }
                    }
                    edit.apply();
                }
            }
            now.edit().putBoolean(fileName, true).apply();
        }
    }

    /**
     * Finds a public method with getMethod, which includes inherited ones. Returns its result, or
     * null if the lookup or the call throws, as with a null object or a missing method.
     */
    public static Object invokeObjectMethod(Object object, String methodName, Class<?>[] parameterTypes,
                                             Object[] parameterValues) {

        Method method;
        Object obj = null;
        try {
            method = object.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            obj = method.invoke(object, parameterValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void onDestroy() {
        synchronized (mSpCache) {
            if (mSpCache.size() > 0) {
                for (Object value : mSpCache.values()) {
                    SharedPreferencesNewImpl sp = (SharedPreferencesNewImpl) value;
                    if (sp.mIsSaving || sp.mHandler.hasMessages(0x533E)) {
                        SharedPreferences.Editor editor = sp.edit();
                        // Each matching store gets the placeholder entry @sp_sp_key@ = @_@, then
                        // commit(), the synchronous write call of SharedPreferences.Editor.
                        editor.putString("@sp_sp_key@", "@_@");
                        editor.commit();
                    }
                }
            }
        }
    }
}
