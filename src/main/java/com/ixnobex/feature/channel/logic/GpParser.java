/*
 * Parses a URL-encoded referrer into a map with utm_source, utm_campaign and a youtubeads marker,
 * then reads the channel and sub-channel back from that map. parse decodes once and pulls each
 * value out with getValueByName, a case-insensitive substring search.
 */
package com.ixnobex.feature.channel.logic;

import android.text.TextUtils;

import com.ixnobex.feature.channel.reader.IParser;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GpParser implements IParser {
    public static final String GPINSTALL_UTM_SOURCE = "utm_source";
    public static final String GPINSTALL_UTM_CAMPAIGN = "utm_campaign";
    public static final String GPINSTALL_YOUTUBEADS = "youtubeads";


    /**
     * Decodes as UTF-8; if decoding fails, the input is returned unchanged.
     */
    private String urlDecode(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Finds the first case-insensitive match of the name anywhere in the string, then collects the
     * characters after the next '=' up to '&' or the end. Example: "utm_source=abc&utm_campaign=x"
     * with "utm_campaign" gives "x". Returns "" when the name or its '=' is absent.
     */
    public static String getValueByName(String orgValue, String strQueryName) {
        if (TextUtils.isEmpty(strQueryName)) {
            return "";
        }
        int pos1 = 0;
        String strQueryValue = "";
        String strQueryWithName = "";
        StringBuilder strQueryValueBuilder = null;

        if (!TextUtils.isEmpty(orgValue)) {
            pos1 = orgValue.toUpperCase().indexOf(strQueryName.toUpperCase());
            if (pos1 != -1) {
                strQueryWithName = orgValue.substring(pos1);

                // 获取值
                if (!TextUtils.isEmpty(strQueryWithName)) {
                    for (int i = 0; i < strQueryWithName.length(); i++) {
                        char t = strQueryWithName.charAt(i);
                        // An '&' that comes before any '=' also ends the scan, which gives "".
                        if (t == '&') {
                            break;
                        }

                        if (strQueryValueBuilder != null) {
                            strQueryValueBuilder.append(strQueryWithName.charAt(i));
                        } else {
                            if (t == '=') {
                                strQueryValueBuilder = new StringBuilder();
                            }
                        }
                    }

                    if (strQueryValueBuilder != null) {
                        strQueryValue = strQueryValueBuilder.toString();
                    }
                }
            }
        }

        return strQueryValue;
    }

    @Override
    public Map<String, String> parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        String decoded = urlDecode(data);
        String utm_source = getValueByName(decoded, GPINSTALL_UTM_SOURCE);
        String utm_campaign = getValueByName(decoded, GPINSTALL_UTM_CAMPAIGN);
        // checked against the raw, undecoded referrer
        String youtubeSource = data.contains(GPINSTALL_YOUTUBEADS) ? GPINSTALL_YOUTUBEADS : "";
        // All three keys are always put, with "" for missing values, so non-empty input never
        // yields an empty map.
        Map<String, String> installInfoMap = new HashMap<>(2);
        installInfoMap.put(GPINSTALL_UTM_SOURCE, utm_source);
        installInfoMap.put(GPINSTALL_UTM_CAMPAIGN, utm_campaign);
        installInfoMap.put(GPINSTALL_YOUTUBEADS, youtubeSource);

        return installInfoMap;
    }

    /**
     * Falls back to the marker when utm_source is empty. Example: "abc youtubeads" has no
     * utm_source, so the result is "youtubeads".
     */
    @Override
    public String getPub(Map<String, String> installInfoMap) {
        if (installInfoMap == null || installInfoMap.isEmpty()) {
            return null;
        }

        String utm_source = installInfoMap.get(GPINSTALL_UTM_SOURCE);
        if (TextUtils.isEmpty(utm_source)) {
            utm_source = installInfoMap.get(GPINSTALL_YOUTUBEADS);
        }
        return utm_source;
    }

    /**
     * Returns utm_campaign, which is "" when the referrer had none.
     */
    @Override
    public String getSubpub(Map<String, String> installInfoMap) {
        if (installInfoMap == null || installInfoMap.isEmpty()) {
            return null;
        }

        return installInfoMap.get(GPINSTALL_UTM_CAMPAIGN);
    }
}
