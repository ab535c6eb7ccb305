package com.ixnobex.library.base.utils;

import android.os.Build;

public class AndroidUtils {

    /**
     * The VM's default HTTP user agent, e.g. "Dalvik/2.1.0 (Linux; U; Android 11; Pixel 5 Build/RQ3A)",
     * made the same way from Build where the VM sets none.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + " Build/" + Build.ID + ")";
    }
}
