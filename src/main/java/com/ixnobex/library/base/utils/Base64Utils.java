package com.ixnobex.library.base.utils;

import com.obsanor.network.util.Base64Util;

public class Base64Utils {

    /**
     * Standard-alphabet Base64 with '=' padding, see Base64Util.encode.
     */
    public static String getBase64(byte[] data) {
        return Base64Util.encode(data);
    }
}
