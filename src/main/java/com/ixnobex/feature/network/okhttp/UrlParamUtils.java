/*
 * Turns a string map into the query part of a URL for requests.
 */
package com.ixnobex.feature.network.okhttp;

import android.net.Uri;

import java.util.Map;

public class UrlParamUtils {

    /**
     * URL-encoded "k=v&k=v" query string; null keys or values are skipped, a null map gives "".
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Entries come out in the map's iteration order, and Uri.encode percent-encodes reserved
        // characters, so {"q": "a b&c"} gives "q=a%20b%26c".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // The '&' goes before each entry except the first one written, so skipped null entries
            // leave no stray separator.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
