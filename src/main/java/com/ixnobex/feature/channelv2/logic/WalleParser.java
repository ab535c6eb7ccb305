/*
 * Service provider that takes the publisher and sub-publisher out of a channel map, such as the
 * one Walle returns, using the same key names Walle writes.
 */
package com.ixnobex.feature.channelv2.logic;

import com.ixnobex.feature.channel.reader.ISPWalleParser;

import io.github.prototypez.appjoint.core.ServiceProvider;

import java.util.Map;

@ServiceProvider
public class WalleParser implements ISPWalleParser {

    public static final String KEY_PUB = "pub";
    public static final String KEY_SUB_PUB = "subpub";

    public static final String KEY_DEEP_ID = "deepid";
    public static final String KEY_CLICK_ID = "clickid";

    @Override
    public Map<String, String> parse(String blockInfo) {
        return null;
    }

    @Override
    public String getPub(Map<String, String> map) {

        // A null or empty map gives null, and so does a map without the key.
        if (map == null || map.isEmpty()) {
            return null;
        }

        return map.get(KEY_PUB);
    }

    @Override
    public String getSubpub(Map<String, String> map) {

        if (map == null || map.isEmpty()) {
            return null;
        }

        return map.get(KEY_SUB_PUB);
    }
}
