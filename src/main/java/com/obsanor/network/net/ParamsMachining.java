/*
 * Rewrites a request parameter map in place: whitelisted keys stay as plain entries, and every
 * other pair with a non-empty key and value is packed into one JSON object. That JSON is encoded
 * with XEncode into a single request_data entry, then HttpSettingUtil adds signing parameters;
 * put2JsonObject adds one pair to the JSON.
 */
package com.obsanor.network.net;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.obsanor.base.XEncode;
import com.obsanor.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsMachining {
    /**
     * Keys kept out of the encoded payload; List.contains makes this an exact, case-sensitive
     * match.
     */
    public static List<String> whiteList = new ArrayList<>();

    static {
        whiteList.add("uuid");
        whiteList.add("cha");
        whiteList.add("anm");
        whiteList.add("ver");
        whiteList.add("verc");
        whiteList.add("_printqs");
    }

    /**
     * @param paramsMap Network Params
     * @return Network Params
     */
    public static Map<String, String> machining(Map<String, String> paramsMap) {
        Map<String, String> map = paramsMap;
        if (map == null) {
            map = new HashMap<>();
        }
        Map<String, String> mapWhiteList = new HashMap<>();
        JSONObject newJson = new JSONObject();
        if (!map.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each entry is removed as it is read, emptying the caller's map; pairs with an
                // empty key or value are dropped, not copied anywhere.
                iterator.remove();
                if (null != entry
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())) {
                    if (whiteList.contains(entry.getKey())) {//Whitelist not Encode
                        mapWhiteList.put(entry.getKey(), entry.getValue());
                        continue;
                    }
                    newJson = put2JsonObject(newJson, entry.getKey(), entry.getValue());
                }
            }
        }
        // With nothing to encode this is "{}", which is still encoded and sent.
        String jsonStr = newJson.toString();

        if (!map.isEmpty()) {
            map.clear();
        }
        try {
            // The same map object is refilled, so a caller holding it sees the whitelisted entries
            // and request_data.
            if (!mapWhiteList.isEmpty()) {
                for (Map.Entry<String, String> entry : mapWhiteList.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }

            String encode = XEncode.Encode(jsonStr);
            if (null == encode) {
                encode = "";
            }
            map.put("request_data", encode);
            // If anything here throws, it is only logged and the map is returned as built so far,
            // for example without signing.
            map = HttpSettingUtil.addSignParam(map, false);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return map;
    }

    /**
     * Returns json unchanged when key or value is empty, creates a new object only when json is
     * null, and logs a JSONException instead of throwing.
     */
    public static JSONObject put2JsonObject(JSONObject json, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return json;
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return json;
    }
}
