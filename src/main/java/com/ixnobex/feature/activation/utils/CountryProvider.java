/*
 * Works out an upper-case country code by trying the SIM, then the network, then the locale. The
 * result is cached in the public static mCountryIsoSystem, and its source is kept in mCountryFrom.
 * An empty result is not kept as a cache hit, so the next getCountry call runs the lookup again.
 */
package com.ixnobex.feature.activation.utils;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * 国家提供工具类
 */

public class CountryProvider {

    public static final String COUNTRY_US = "US"; // 美国
    public static final String COUNTRY_IN = "IN"; // 印度
    public static final String COUNTRY_CN = "CN"; // 中国
    public static final String COUNTRY_GB = "GB"; // 英国
    public static final String OTHERS_COUNTRY = "OTHERS"; // 其他

    /**
     * 国家从SIM卡获取
     */
    public static final int COUNTRY_FROM_SIM = 1;
    /**
     * 国家从Network获取
     */
    public static final int COUNTRY_FROM_NETWORK = 2;
    /**
     * 国家从系统Locale获取
     */
    public static final int COUNTRY_FROM_LANGUAGE = 3;
    /**
     * 默认国家
     */
    public static final int COUNTRY_FROM_NONE = 0;

    /**
     * 当前的国家
     */
    public static String mCountryIsoSystem = "";
    /**
     * getCountryIso overwrites this on each call, and getCountry reads it right after, so it
     * describes the most recent lookup only.
     */
    public static int mCountryFrom = COUNTRY_FROM_NONE;

    public static String getCountry(Context context) {
        // An empty cache means either no lookup yet or a last lookup that returned "". In both
        // cases the lookup is repeated.
        if (!TextUtils.isEmpty(mCountryIsoSystem)) {
            return mCountryIsoSystem;
        }
        mCountryIsoSystem = getCountryIso(context);
        // 判断来源
        if (mCountryFrom == COUNTRY_FROM_LANGUAGE
                && (COUNTRY_US.equalsIgnoreCase(mCountryIsoSystem) || COUNTRY_GB.equalsIgnoreCase(mCountryIsoSystem))) {
            // Example: with no SIM, no network country and a default locale of en_US,
            // getCountryIso returns "US" from the locale, so "OTHERS" is cached. A SIM reporting
            // "us" keeps "US".
            mCountryIsoSystem = OTHERS_COUNTRY;
        }
        return mCountryIsoSystem;
    }

    public static String getCountryIso(Context context) {
        // The source is reset first, so an empty or failed lookup leaves COUNTRY_FROM_NONE.
        mCountryFrom = COUNTRY_FROM_NONE;
        try {
            // If getSystemService returns null, the calls below throw a NullPointerException,
            // which the catch turns into an empty result.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(country)) {
                mCountryFrom = COUNTRY_FROM_SIM;
                return country.toUpperCase(Locale.ROOT);
            }

            country = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(country)) {
                mCountryFrom = COUNTRY_FROM_NETWORK;
                return country.toUpperCase(Locale.ROOT);
            }

            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            if (TextUtils.isEmpty(country)) {
                // When the default locale carries no country, the first locale of the system
                // resources configuration is tried instead.
                country = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
            }
            if (!TextUtils.isEmpty(country)) {
                mCountryFrom = COUNTRY_FROM_LANGUAGE;
                return country.toUpperCase(Locale.ROOT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when all sources are empty or an exception was thrown. mCountryFrom is
        // set only just before each successful return, so it stays COUNTRY_FROM_NONE here.
        return "";
    }
}
