/*
 * Works out the device's current connection from Android's ConnectivityManager and, for mobile
 * data, maps the radio subtype to a generation. getActiveNetworkInfo chooses a connected network,
 * getNetworkClassImpl turns it into an int class, and getNetworkClass, getNetworkClassName,
 * isWifiNetwork and isMobileNetwork narrow or rename that class. A separate path, getNetworkType4G
 * wrapped by getNetworkType, returns short string labels and reads the subtype from
 * TelephonyManager rather than from NetworkInfo. No state is kept between calls: each method
 * queries the system services again, so two calls can disagree if the connection changes in
 * between.
 */
package com.ixnobex.library.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtil {
    /**
     * 没有网络的常量。
     */
    public static final int NETWORK_CLASS_NO_NETWORK = -1;

    /**
     * WIFI网络的常量。
     */
    public static final int NETWORK_CLASS_WIFI = 5;

    /**
     * 4G网络的常量。
     */
    public static final int NETWORK_CLASS_4G = 6;

    /**
     * 2G网络的常量。
     */
    public static final int NETWORK_CLASS_2G = 1;

    /**
     * 2.5G网络的常量。
     */
    public static final int NETWORK_CLASS_2_5G = 2;

    /**
     * 2.75G网络的常量。
     */
    public static final int NETWORK_CLASS_2_75G = 3;

    /**
     * 3G网络的常量。
     */
    public static final int NETWORK_CLASS_3G = 4;

    /**
     * 无法探测网络的常量。
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;

    // 统一返回值
    public static final String NETWORK_CLASS_NAME_NO_NETWORK = "-1";
    /**
     * The first two names are the decimal text of the matching int classes, so no network gives
     * "-1" and an undetected class gives "0".
     */
    public static final String NETWORK_CLASS_NAME_UNKNOWN = "0";
    public static final String NETWORK_CLASS_NAME_2G = "2G";
    public static final String NETWORK_CLASS_NAME_2_5G = "2.5G";
    public static final String NETWORK_CLASS_NAME_2_75G = "2.75G";
    public static final String NETWORK_CLASS_NAME_3G = "3G";
    public static final String NETWORK_CLASS_NAME_4G = "4G";
    public static final String NETWORK_CLASS_NAME_WIFI = "WIFI";
    /**
     * Joined to any class number that getNetworkClassName does not recognise, so a raw subtype of
     * 20 becomes "UNKNOWN20".
     */
    public static final String NETWORK_CLASS_NAME_UNKNOWN_PREFIX = "UNKNOWN";

    /**
     * Declared as compile-time constants so they can be case labels next to the TelephonyManager
     * ones; a label value may appear only once in a switch.
     */
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_IWLAN = 18;

    public static final int NETWORK_TYPE_LTE = 13;

    public static final int NETWORK_TYPE_TD_SCDMA  = 17;

    public static final int NETWORK_TYPE_GSM = 16;

    public static final String NETWORK_ACCESS_POINT_NONE = "no_network";
    public static final String NETWORK_ACCESS_POINT_UNKNOWN = "unknown";
    public static final String NETWORK_ACCESS_POINT_WIFI = "wifi";

    /**
     * String labels returned by getNetworkType4G; WIFI is returned for ethernet as well as for
     * Wi-Fi.
     */
    public class NetworkType {
        public static final String NET_2G_CMNET = "cmnet";
        public static final String NET_2G_CMWAP = "cmwap";

        public static final String NET_2G = "2G";
        public static final String NET_3G = "3G";
        public static final String NET_4G = "4G";
        public static final String WIFI = "wifi";

        public static final String UNKNOWN = "unknown";

        public static final int NET_3G_INT = 3;
        /**
         * These int codes do not follow generation order: 4G is 1, WiFi 2, 3G 3, 2G 4 and anything
         * else 0.
         */
        public static final int NET_4G_INT = 1;
        public static final int NET_2G_INT = 4;
        public static final int NET_WIFI_INT = 2;
        public static final int NET_OTHER_INT = 0;

    }

    // 是否Wifi联网
    public static boolean isWifiNetwork(Context ctx) {
        // True only for ConnectivityManager.TYPE_WIFI, because getNetworkClassImpl gives no other
        // type the WIFI class; ethernet is not counted here, unlike in getNetworkType4G.
        return getNetworkClass(ctx) == NETWORK_CLASS_WIFI;
    }

    // 获取当前网络类型
    public static int getNetworkClass(Context ctx) {
        // getNetworkClassImpl can return a raw subtype number from its default branch; this switch
        // passes the named classes through and turns anything else into UNKNOWN, so a subtype of
        // 20 gives 0.
        int networkClass = getNetworkClassImpl(ctx);
        switch(networkClass) {
            case NETWORK_CLASS_2G:
            case NETWORK_CLASS_2_5G:
            case NETWORK_CLASS_2_75G:
            case NETWORK_CLASS_3G:
            case NETWORK_CLASS_WIFI:
            case NETWORK_CLASS_4G:
            case NETWORK_CLASS_NO_NETWORK:
                return networkClass;
        }

        return NETWORK_CLASS_UNKNOWN;

    }

    /**
     * 获取当前网络类型名称
     * @param ctx 上下文
     * @return
     */
    public static String getNetworkClassName(Context ctx) {
        // Unlike getNetworkClass, an unmatched number keeps its value and gets the UNKNOWN prefix
        // instead of being folded into "0".
        int networkClass = getNetworkClassImpl(ctx);
        switch(networkClass) {
            case NETWORK_CLASS_NO_NETWORK:
                return NETWORK_CLASS_NAME_NO_NETWORK;
            case NETWORK_CLASS_UNKNOWN:
                return NETWORK_CLASS_NAME_UNKNOWN;
            case NETWORK_CLASS_2G:
                return NETWORK_CLASS_NAME_2G;
            case NETWORK_CLASS_2_5G:
                return NETWORK_CLASS_NAME_2_5G;
            case NETWORK_CLASS_2_75G:
                return NETWORK_CLASS_NAME_2_75G;
            case NETWORK_CLASS_3G:
                return NETWORK_CLASS_NAME_3G;
            case NETWORK_CLASS_WIFI:
                return NETWORK_CLASS_NAME_WIFI;
            case NETWORK_CLASS_4G:
                return NETWORK_CLASS_NAME_4G;

        }

        String unKnow = NETWORK_CLASS_NAME_UNKNOWN_PREFIX + networkClass;
        return unKnow;
    }

    /**
     * Returns the active network if it is connected, otherwise the first connected network
     *
     * @param paramContext
     * @return
     */
    public static NetworkInfo getActiveNetworkInfo(Context paramContext) {
        // Works in three stages: a missing manager or any failure while reading the active network
        // gives null; a connected active network is returned at once; otherwise the first
        // connected entry of getAllNetworkInfo is returned, or null if there is none.
        NetworkInfo localNetworkInfo = null;
        ConnectivityManager localConnectivityManager;

        try {
            localConnectivityManager = (ConnectivityManager) paramContext
                    .getSystemService("connectivity");
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            if (localConnectivityManager == null) {
                Log.w("ConnectivityStatus", "isQuickNet,ConnectivityManager==null");
                return null;
            }
            localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            if (localNetworkInfo != null && localNetworkInfo.isConnected()) {
                return localNetworkInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the connection check itself throws, the active network is returned even though it
            // was not shown to be connected.
            return localNetworkInfo;
        }

        try {
            // The manager is always assigned by this point, because every path that failed to get
            // it has already returned.
            NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
            if (arrayOfNetworkInfo != null) {
                for (int i = 0; i < arrayOfNetworkInfo.length; i++) {
                    if (arrayOfNetworkInfo[i] != null && arrayOfNetworkInfo[i].isConnected()) {
                        return arrayOfNetworkInfo[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 获取当前网络类型
    public static int getNetworkClassImpl(Context ctx) {
        NetworkInfo ni = getActiveNetworkInfo(ctx);
        // Null means that neither the active network nor any other network is connected.
        if (ni == null) {
            return NETWORK_CLASS_NO_NETWORK;
        }

        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        }

        // The subtype comes from this NetworkInfo, whereas getNetworkType4G asks TelephonyManager,
        // so the two paths can classify the same connection differently.
        int mobileType = ni.getSubtype();
        switch (mobileType) {
            // GPRS is rated 2.5G, EDGE and 1xRTT 2.75G, and GSM, iDEN and CDMA 2G;
            // getNetworkType4G reports all of these as the single label "2G".
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_CLASS_2_5G;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_CLASS_2_75G;

            case NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_CLASS_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN counts as 4G here, while getNetworkType4G sends it to its default "3G".
            case NETWORK_TYPE_IWLAN:
                return NETWORK_CLASS_4G;

            default:
                // An unmatched subtype is returned as it is, so callers can receive numbers
                // outside the named classes.
                return mobileType;
        }
    }

    public static boolean isMobileNetwork(Context ctx) {
        // Any class other than WIFI and NO_NETWORK counts as mobile, including UNKNOWN and a
        // connected ethernet network.
        int nc = getNetworkClass(ctx);
        if (nc != NETWORK_CLASS_WIFI && nc != NETWORK_CLASS_NO_NETWORK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前名称，而不管当前有无充足的网络进行访问
     * @param ctx
     * @return
     */
    public static String getTempNetworkClassName( Context ctx )
    {
        return getNetworkClassName(ctx);
    }

    /**
     * 判断当前网络是否连接
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // True if the active network is connected or, failing that, if any other network is
        // connected.
        return (getActiveNetworkInfo(context) != null);
    }

    /**
     * 检查是否有可用的网络接入
     *
     * @param context
     * @return
     */
    public static boolean isAvalidNetSetting(Context context) {
        try {
            // getNetworkType yields "unknown" only when there is no connectivity manager or no
            // active network, or when something throws; an unrecognised mobile subtype is labelled
            // "3G", so it still counts as a valid setting.
            if ("unknown".endsWith(getNetworkType(context))) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前网络是否已连接  和上面的方法不一样
     *
     * @param ctx 上下文
     * @return
     */
    public static boolean isNetworkConected(Context ctx) {
        try {
            if (ctx != null) {
                // A null manager makes the next call throw, and the catch turns that into false.
                ConnectivityManager mConnectivity = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = mConnectivity.getActiveNetworkInfo();

                // Tests isAvailable on the active network only, with no fallback scan, so it can
                // differ from isNetworkConnected.
                if (info != null && info.isAvailable()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断WIFI是否连接
     * @param context
     * @return
     */
    public static boolean isWifiConnectioned(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // Checks only the network type, not whether that network is connected.
            if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * 获取网络连接模式，wifi，4G...
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        try {
            // getNetworkType4G throws, for example, when the context or TelephonyManager is null;
            // this wrapper turns any such exception into "unknown".
            return getNetworkType4G(context);
        } catch (Exception e) {
            return NETWORK_ACCESS_POINT_UNKNOWN;
        }
    }

    public static String getNetworkType4G(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnectivity == null) {
            return NETWORK_ACCESS_POINT_UNKNOWN;
        }

        NetworkInfo info = null;
        try {
            info = mConnectivity.getActiveNetworkInfo();
        } catch (Exception e) {
            return NETWORK_ACCESS_POINT_UNKNOWN;
        }

        if (info == null) {
            return NETWORK_ACCESS_POINT_UNKNOWN;
        }

        // Ethernet is reported with the same "wifi" label as Wi-Fi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.WIFI;
        }

        // A null TelephonyManager throws NullPointerException on the next line, and only the
        // getNetworkType wrapper catches it.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subType = telephonyManager.getNetworkType();

        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NET_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NET_3G;

            // Only LTE is labelled 4G on this path.
            case NETWORK_TYPE_LTE:
                return NetworkType.NET_4G;
            default:
                // Unrecognised subtypes such as GSM (16) or IWLAN (18) are logged and reported as
                // "3G", so a mobile connection never gets the "unknown" label here.
                Log.d("NetworkUtil", "getNetworkType returns a unknown value:" + subType);
                return NetworkType.NET_3G;

        }
    }

}
