package com.ixnobex.feature.activation.utils;

import com.ixnobex.library.base.utils.EncryptUtils;

/**
 * The "di" request value: one device key made from the android id and the advertising id.
 */
public class DiUtil {

    /**
     * MD5 (32 lowercase hex digits) of androidId followed by gaid; a null part counts as empty.
     */
    public static String computeDi(String androidId, String gaid) {
        String source = (androidId == null ? "" : androidId) + (gaid == null ? "" : gaid);
        return EncryptUtils.encodeByMD5(source.getBytes());
    }
}
