package com.ixnobex.library.base.utils;

import android.content.Context;

/**
 * Short names over NetworkUtil.
 */
public class NetUtils {

    /**
     * "wifi", "2G", "3G", "4G" or "unknown", see NetworkUtil.getNetworkType.
     */
    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    /**
     * True when there is an active network that is available.
     */
    public static boolean networkIsAvailable(Context context) {
        return NetworkUtil.isNetworkConected(context);
    }
}
