package com.ixnobex.library.base.utils;

public class AndroidUtils {

    /**
     * The VM's default HTTP user agent, e.g. "Dalvik/2.1.0 (Linux; U; Android 11; Pixel 5 Build/RQ3A)".
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
