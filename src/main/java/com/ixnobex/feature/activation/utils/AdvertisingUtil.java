/*
 * Reads the device advertising identifier in one of three ways: from Google Play services, from
 * the AdvertisingIdClient in this package, or from Huawei HMS. Each method returns null when the
 * lookup throws or yields no info object, and it logs the exception instead of passing it on.
 * getGaid and getOaid throw IllegalThreadStateException when called on the main looper's thread,
 * so callers must run them on a worker thread.
 */
package com.ixnobex.feature.activation.utils;

import android.content.Context;
import android.os.Looper;

import com.ixnobex.library.base.log.VLog;

/**
 * AdsIds Util Class
 */
public class AdvertisingUtil {

    /**
     * Get GAID, must do in thread!
     */
    public static String getGaid(Context context) {
        // A worker thread with no Looper gets null from myLooper(), which never equals the main
        // looper, so such threads pass this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Can not be called in main thread!");
        }

        String gaid = null;
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo = null;
        try {
            // Any exception here leaves adInfo null, so the method returns null instead of
            // throwing.
            adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(e, "AdvertisingUtil get gaid exception");
        }
        if (adInfo != null) {
            gaid = adInfo.getId();
            VLog.d("AdvertisingUtil: gaid - %s", gaid);
        }

        return gaid;
    }

    /**
     * Unlike getGaid, this method does no main-thread check, and it returns null when the lookup
     * throws or gives no info.
     */
    public static String getGaidByReflect(Context context) {
        String gaid = null;
        try {
            AdvertisingIdClient.AdInfo advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (advertisingIdInfo != null) {
                gaid = advertisingIdInfo.getId();
            }
            VLog.d("gaid", "getGaid -- 2 --" + gaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaid;
    }

    /**
     * Get OAID, must do in thread!
     */
    public static String getOaid(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Can not be called in main thread!");
        }

        String oaid = null;
        com.huawei.hms.ads.identifier.AdvertisingIdClient.Info adInfo = null;
        try {
            // The HMS client is used the same way as the Google one, and any failure again yields
            // null.
            adInfo = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.e(e, "AdvertisingUtil get gaid exception");
        }
        if (adInfo != null) {
            oaid = adInfo.getId();
            VLog.d("AdvertisingUtil: gaid - %s", oaid);
        }

        return oaid;
    }
}
