/*
 * Shows toasts. The short form runs on the calling thread with the caller's context, while the
 * long forms hand the work to ExecutorUtils.mainRun and use the app context from CommonEnv.
 */
package com.ixnobex.library.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a long toast from any thread, on the main thread, with the app context from CommonEnv.
     */
    public static void showToastLongInMain(final int resId) {
        ExecutorUtils.mainRun(new Runnable() {
            @Override
            public void run() {
                // The app context is used because the runnable runs later and holds no caller's
                // context.
                Toast.makeText(CommonEnv.getContext(), resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same as the resource form, with literal text.
     */
    public static void showToastLongInMain(final String msg) {
        ExecutorUtils.mainRun(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommonEnv.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
