package com.ixnobex.library.base.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
