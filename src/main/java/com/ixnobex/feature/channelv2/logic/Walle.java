/*
 * Reads the channel data stored in an APK file through the Walle library and caches both the raw
 * block text and a key/value map in InstallInfoStorageUtil. Later starts use the cache instead of
 * the file. The constructor runs init once, and getWalleInfo and getWalleMap return what it found.
 * Both stay null when the path is empty, the file is missing or nothing was found.
 * reGenerateChannelApk writes a publisher and an optional sub-publisher into another APK.
 */
package com.ixnobex.feature.channelv2.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.channel.reader.ISPWalle;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;
import com.ixnobex.library.base.log.VLog;
import com.ixnobex.library.base.utils.GsonUtils;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;
import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Walle implements ISPWalle {

    public static final String TAG = "Walle";

    public static final String KEY_V2_INTACT_INFO = "key_v2_intact_info";
    public static final String KEY_V2_CHANNEL_INFO = "key_v2_channel_info";

    public String filePath = null;
    public String blockInfo = null;
    public Map<String,String> mBlockMap;

    public Walle(String filePath) {
        this.filePath = filePath;
        init();
    }

    private void init() {

        // With no usable file the cache is not read either, so both fields stay null.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        String extraInfo = InstallInfoStorageUtil.get(KEY_V2_INTACT_INFO, "");

        // The cache wins, and the file is read only when nothing is cached. An empty result is not
        // stored, so the file is read again on the next start.
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfo = ChannelReader.getRaw(file);
            if (!TextUtils.isEmpty(extraInfo)) {
                InstallInfoStorageUtil.put(KEY_V2_INTACT_INFO, extraInfo);
                VLog.warn(TAG, " Save V2 extraInfo = " + extraInfo);
            }
        }

        blockInfo = extraInfo;

        String json = InstallInfoStorageUtil.get(KEY_V2_CHANNEL_INFO, "");

        // On the first read the map holds every key in the file. On later starts it is rebuilt
        // from the cached JSON with only pub, subpub, deepid and clickid, and optString turns a
        // missing key into an empty string.
        if (TextUtils.isEmpty(json)) {
            mBlockMap = ChannelReader.getMap(file);
            if (mBlockMap != null && !mBlockMap.isEmpty()) {
                json = GsonUtils.toJson(mBlockMap);
                InstallInfoStorageUtil.put(KEY_V2_CHANNEL_INFO, json);
                VLog.warn(TAG, "Save json = " + json);
            }
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                String publisher = jsonObject.optString("pub");
                String subPublisher = jsonObject.optString("subpub");
                String deepId = jsonObject.optString("deepid");
                String clickId = jsonObject.optString("clickid");

                mBlockMap = new HashMap<>();
                mBlockMap.put("pub", publisher);
                mBlockMap.put("subpub", subPublisher);
                mBlockMap.put("deepid", deepId);
                mBlockMap.put("clickid", clickId);
            } catch (JSONException e) {
                // Cached JSON that does not parse leaves mBlockMap null, and the cache entry stays
                // as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getWalleInfo() {
        return blockInfo;
    }

    @Override
    public Map<String, String> getWalleMap() {
        // Returns the field itself, so a caller's changes show up in later calls.
        return mBlockMap;
    }

    @Override
    public void reGenerateChannelApk(File desFile, @NonNull String publisher, @Nullable String subpublisher) throws IOException {
        // pub is always written and also serves as the channel argument, while subpub is left out
        // when null or empty.
        HashMap<String, String> extraInfoMap = new HashMap<>();
        extraInfoMap.put("pub", publisher);
        if (!TextUtils.isEmpty(subpublisher)) {
            extraInfoMap.put("subpub", subpublisher);
        }
        try {
            ChannelWriter.put(desFile, publisher, extraInfoMap, true);
        } catch (SignatureNotFoundException e) {
            // Rewrapped as the method's declared IOException. The class name runs straight into
            // the original message, so a message "x" becomes "SignatureNotFoundExceptionx".
            throw new IOException(new StringBuilder("SignatureNotFoundException").append(e.getMessage()).toString());
        }
    }
}
