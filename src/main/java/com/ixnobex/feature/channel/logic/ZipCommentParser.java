/*
 * Splits a ZIP comment on backticks into pub, subpub, clickid and deepid values, and offers
 * getters for the first two. The map is keyed by the prefix strings themselves, including the
 * trailing "=".
 */
package com.ixnobex.feature.channel.logic;

import android.text.TextUtils;

import com.ixnobex.feature.channel.reader.ISPZipCommentParser;

import io.github.prototypez.appjoint.core.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider
public class ZipCommentParser implements ISPZipCommentParser {
    public static final String ZIP_PUB = "NMTP:pub=";
    public static final String ZIP_SUBPUB = "subpub=";


    public static final String ZIP_CLICKID = "clickid=";
    public static final String ZIP_DEEPID = "deepid=";


    /**
     * Returns null for empty input; otherwise all four keys are present, with "" for any that are
     * missing. For "NMTP:pub=abc`subpub=x", pub is "abc", subpub is "x" and the other two are "".
     */
    @Override
    public Map<String,String> parse(String zipCommentResult) {
        if (TextUtils.isEmpty(zipCommentResult)) {
            return null;
        }

        String[] zipParameterStrs = zipCommentResult.split("`");
        if (zipParameterStrs == null || zipParameterStrs.length == 0) {
            return null;
        }

        String pub = "";
        String subpub = "";

        String clickId = "";
        String deepId = "";


        for (String s : zipParameterStrs) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Prefixes must match at the start of a segment, and a later segment with the same
            // prefix overwrites an earlier one.
            if (s.startsWith(ZIP_PUB)) {
                pub = s.substring(ZIP_PUB.length(), s.length());
            } else if (s.startsWith(ZIP_SUBPUB)) {
                subpub = s.substring(ZIP_SUBPUB.length(), s.length());
            } else if (s.startsWith(ZIP_CLICKID)) {
                clickId = s.substring(ZIP_CLICKID.length(), s.length());
            } else if (s.startsWith(ZIP_DEEPID)) {
                deepId = s.substring(ZIP_DEEPID.length(), s.length());
            }
        }

        Map<String,String> result = new HashMap<>(4);
        result.put(ZIP_PUB, pub);
        result.put(ZIP_SUBPUB, subpub);
        result.put(ZIP_CLICKID, clickId);
        result.put(ZIP_DEEPID, deepId);

        return result;

    }

    /**
     * Returns null only for a null or empty map; a map from parse() without a pub segment gives
     * "".
     */
    @Override
    public String getPub(Map<String, String> result) {
        String pub = null;
        if (result != null && !result.isEmpty()) {
            pub = result.get(ZIP_PUB);
        }
        return pub;
    }

    @Override
    public String getSubpub(Map<String, String> result) {
        String subpub = null;
        if (result != null && !result.isEmpty()) {
            subpub = result.get(ZIP_SUBPUB);
        }
        return subpub;
    }
}
