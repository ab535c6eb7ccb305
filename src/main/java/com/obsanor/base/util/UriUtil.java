package com.obsanor.base.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {

    /**
     * The decoded value of query parameter key in url, e.g. "2" for key "ori" in
     * "https://host/page?ori=2"; null when the url is empty or has no such parameter.
     */
    public static String getQuerysFromUrl(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(key);
    }
}
