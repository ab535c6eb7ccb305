package com.obsanor.base.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app's toasts: the library's short toast, plus long ones. Each shows on the main thread,
 * whatever thread calls it.
 */
public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        onMain(() -> com.ixnobex.library.base.utils.ToastUtil.showToastShort(context, resId));
    }

    public static void showToastLong(Context context, int resId) {
        onMain(() -> Toast.makeText(context, resId, Toast.LENGTH_LONG).show());
    }

    public static void showToastLong(Context context, String msg) {
        onMain(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show());
    }

    private static void onMain(Runnable show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            ThreadManager.runUIThread(show);
        }
    }
}
