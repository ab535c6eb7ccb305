package com.ixnobex.feature.channel.reader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Reads channel info as a raw string or as a map, and can rewrite a channel APK. Instances come
 * from Builder.newInstance with an install string.
 */
public interface ISPWalle {
    String getWalleInfo();

    Map<String, String> getWalleMap();

    /**
     * Generate channel APK specified.
     *
     * @param sourceApk     Source APK file for generate channel APK.
     * @param channelInfo   channel info
     * @param extraInfo    extra info in walle apk comment
     * @throws IOException Access local file failed.
     */
    void reGenerateChannelApk(File sourceApk, @NonNull String channelInfo, @Nullable String extraInfo) throws IOException;

     /**
     * build SPWalle.
     */
    interface Builder{
        ISPWalle newInstance(String install);
    }
}
