// Stand-in for Walle's channel reader (com.meituan.android.walle:payload_reader / library), which
// no registry here serves. Walle keeps an APK's channel as a JSON object, e.g.
// {"channel":"gp","pub":"gp","subpub":"x"}, in the pair 0x71777777 of the APK Signing Block; this
// reads it the same way.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {

    private ChannelReader() {
    }

    /** The channel JSON as written, or null when the file has none or can't be read. */
    public static String getRaw(File apkFile) {
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            ApkSigningBlock block = ApkSigningBlock.read(file);
            byte[] value = block == null ? null : block.pairs.get(ApkSigningBlock.CHANNEL_BLOCK_ID);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Every key of the channel JSON with its value as text, or null when there is none. */
    public static Map<String, String> getMap(File apkFile) {
        String raw = getRaw(apkFile);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
