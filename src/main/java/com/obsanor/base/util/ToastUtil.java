package com.obsanor.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts: the library's short toast, plus long ones.
 */
public class ToastUtil {

    public static void showToastShort(Context context, int resId) {
        com.ixnobex.library.base.utils.ToastUtil.showToastShort(context, resId);
    }

    public static void showToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
