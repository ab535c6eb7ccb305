/*
 * Process-wide holder of the application Context and the debug flag, set by init and read through
 * static getters. Until init runs they hold null and false.
 */
package com.ixnobex.library.base;

import android.content.Context;
import android.os.Looper;

public class CommonEnv {
    public static Context sContext;
    public static boolean sDebug;

    public static void init(Context context, boolean isDebug){
        sContext = context;
        sDebug = isDebug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }


    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
