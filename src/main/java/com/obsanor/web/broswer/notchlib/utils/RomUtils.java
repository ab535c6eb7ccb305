package com.obsanor.web.broswer.notchlib.utils;

import android.os.Build;

/**
 * Tells the phone makers apart by Build.MANUFACTURER (Build.BRAND as well for sub-brands such as
 * Honor, Redmi or OnePlus).
 */
public class RomUtils {

    private static boolean is(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    /**
     * A system property (android.os.SystemProperties, hidden API); "" when it can't be read.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object value = cls.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
