/*
 * Reads SIM details, network operator details, country and call state from TelephonyManager
 * through static helpers. Each Context overload gets the manager from getTelephonyManager, which
 * gives null on failure, and passes it to the matching TelephonyManager overload, which returns
 * null for a null manager or a thrown exception. getCountryIso tries the SIM first, then the
 * network, then the default locale, and returns an empty string on failure.
 */
package com.ixnobex.library.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 获取通信相关的状态
 */
public class PhoneUtil {
    /**
     * IMSI 不读取，始终返回 null
     *
     * @return null
     */
    public static String getIMSI(Context context) {
        return null;
    }

    /**
     * 返回当前国家ISO
     *
     * @return 国家ISO，获取不到时返回空串
     */
    public static String getCountryIso(Context context) {
        // Check current sim first
        try {
            // A null manager makes the next call throw; the catch then returns "" without trying
            // the locale fallback.
            TelephonyManager tm = getTelephonyManager(context);
            String iso = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                return iso;
            }

            // Use network if the sim isn't available.
            iso = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                return iso;
            }

            // Final solution.
            iso = Locale.getDefault().getCountry();
            // Reached only when both telephony values are empty; a locale without a country also
            // ends at the empty string below.
            if (!TextUtils.isEmpty(iso)) {
                return iso;
            }
            return "";
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 返回当前NetOperator值(String)
     *
     * @return NetOperator
     */
    public static String getNetOperator(Context context) {
        // A failed manager lookup reaches the overload as null and comes back as null rather than
        // an exception.
        return getNetOperator(getTelephonyManager(context));
    }

    /**
     * 返回当前getNetworkOperatorName值(String)
     *
     * @return NetworkOperatorName
     */
    public static String getNetOperatorName(Context context) {
        return getNetOperatorName(getTelephonyManager(context));
    }


    /**
     * 返回当前getSimOperator值(String)
     *
     * @return SimOperator
     */
    public static String getSimOperator(Context context) {
        return getSimOperator(getTelephonyManager(context));
    }

    /**
     * 返回当前getSimOperatorName值(String)
     *
     * @return SimOperatorName
     */
    public static String getSimOperatorName(Context context) {
        return getSimOperatorName(getTelephonyManager(context));
    }

    /**
     * 获得 TelephonyManager，失败时返回 null
     *
     * @param context
     * @return
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager tm = null;
        try {
            // A null context throws here and is caught, so callers receive null instead of an
            // exception.
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tm;
    }

    /**
     * check if device is on the phone state（call, ring）
     * @param context
     * @return true if call
     */
    public static boolean isUsingPhoneCall(Context context) {
        boolean isUsingPhone = false;
        try {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getCallState();
            // Any state other than idle, such as ringing or off-hook, counts as in use; any
            // exception leaves the result false.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                isUsingPhone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUsingPhone;
    }

    /**
     * 返回网络运营商标记
     *
     * @return
     */
    public static String getNetOperator(TelephonyManager tm) {
        // Each of the four TelephonyManager overloads starts with the same null check and catch,
        // so callers must handle a null result.
        if (tm == null) {
            return null;
        }
        try {
            return tm.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getNetOperatorName(TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        try {
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回sim卡运营商
     * @param tm
     * @return
     */
    public static String getSimOperator(TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sim卡名字
     *
     * @param tm
     * @return
     */
    public static String getSimOperatorName(TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
