/*
 * Resolves the install channel, sub-channel and raw install info by asking each source that the
 * install config enables, in a fixed priority order, and taking the first non-empty answer. The
 * constructor reads the config once and, for each enabled source, looks up its reader and parser
 * services; the Play and Huawei install referrer readers are started right away. The three public
 * getters then walk the sources in order through small per-source helpers. Parsed maps are kept in
 * fields, so once a source has been parsed into a non-empty map, later calls reuse it.
 */
package com.ixnobex.feature.channel.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.host.ISPInstallConfig;
import com.ixnobex.feature.channel.host.ISPInstallInfoReader;
import com.ixnobex.feature.channel.reader.ISPAppsFlyer;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrerParser;
import com.ixnobex.feature.channel.reader.ISPGpReferrer;
import com.ixnobex.feature.channel.reader.ISPGpReferrerParser;
import com.ixnobex.feature.channel.reader.ISPHuaweiInstallReferrer;
import com.ixnobex.feature.channel.reader.ISPHuaweiInstallReferrerParser;
import com.ixnobex.feature.channel.reader.ISPWalle;
import com.ixnobex.feature.channel.reader.ISPWalleParser;
import com.ixnobex.feature.channel.reader.ISPZipComment;
import com.ixnobex.feature.channel.reader.ISPZipCommentParser;
import com.ixnobex.library.base.log.VLog;

import io.github.prototypez.appjoint.AppJoint;

import java.util.Map;

public class DefaultInstallInfoReader implements ISPInstallInfoReader {
    public static final String TAG = "DefaultInstallInfoReader";
    /**
     * Returned by each public getter when no enabled source gives a non-empty value; it is a
     * mutable static, so changing it affects every instance.
     */
    public static String DEFAULT_UNKNOWN = "UNKNOWN";
    /**
     * Fetched once in the constructor, but every getter and helper reads its enable flags again on
     * each call.
     */
    public ISPInstallConfig installConfig;
    /**
     * Reader and parser services stay null unless the matching config flag was on when the
     * constructor ran.
     */
    public ISPAppsFlyer ispAppsFlyer;
    public ISPGpReferrer ispGpReferrer;
    public ISPGpReferrerParser gpReferrerParser;
    public ISPWalle ispWalle;
    public ISPWalleParser walleParser;
    public ISPZipComment ispZipComment;
    public ISPZipCommentParser zipCommentParser;

    public ISPGpInstallReferrer ispGpInstallReferrer;
    public ISPHuaweiInstallReferrer ispHuaweiInstallReferrer;
    public ISPGpInstallReferrerParser gpInstallParser;
    public ISPHuaweiInstallReferrerParser huaweiInstallParser;


    /**
     * Parse caches: each is filled by the first call that gets non-empty raw data. Once it is
     * non-empty, the raw input passed to later calls is ignored. The pub and subpub helpers of a
     * source share the same map, so one parse serves both.
     */
    public Map<String, String> zipInfoMap;
    public Map<String, String> gpReferrerInfoMap;

    /**
     * While a referrer has not arrived yet, these stay null and parsing is tried again on the next
     * call.
     */
    public Map<String, String> gpInstallInfoMap;
    public Map<String, String> huaweiInstallInfoMap;


    /**
     * Sources are set up only when their flag is on; the config service must be available, because
     * its flags are read before checkConfig could run.
     */
    public DefaultInstallInfoReader() {
        installConfig = ISPService.getService(ISPInstallConfig.class);

        // install referrer
        if (installConfig.enableGpInstallReferrer()) {
            VLog.debug(TAG, "enableGpInstallReferrer is true");
            // start() is called here so the referrer can be fetched in the background before any
            // getter needs it.
            ispGpInstallReferrer = ISPService.getService(ISPGpInstallReferrer.class);
            ispGpInstallReferrer.start();
            gpInstallParser = ISPService.getService(ISPGpInstallReferrerParser.class);
        }
        if (installConfig.enableHuaweiReferrer()) {
            VLog.debug(TAG, "enableHuaweiReferrer is true");
            // Set up the same way as the Play install referrer, so both can feed the same listener
            // later.
            ispHuaweiInstallReferrer = ISPService.getService(ISPHuaweiInstallReferrer.class);
            ispHuaweiInstallReferrer.start();
            huaweiInstallParser = ISPService.getService(ISPHuaweiInstallReferrerParser.class);
        }

        // referrer
        if (installConfig.enableGpReferrer()) {
            VLog.debug(TAG, "enableGpReferrer is true");
            // Unlike the install referrer readers above, this reader is not started.
            ispGpReferrer = ISPService.getService(ISPGpReferrer.class);
            gpReferrerParser = ISPService.getService(ISPGpReferrerParser.class);
        }

        // AppsFlyer is switched on by a non-empty key rather than by a boolean flag; the same key
        // is passed to the builder service.
        if (!TextUtils.isEmpty(installConfig.getAppsFlyerKey())) {
            VLog.debug(TAG, "enableAppsFlyer is true");
            ispAppsFlyer = AppJoint.service(ISPAppsFlyer.Builder.class).newInstance(installConfig.getAppsFlyerKey());
        }

        if (installConfig.enableZipComment()) {
            // Both the zip comment and Walle readers are given the APK path from getApkPath, which
            // is empty when no context is available.
            ispZipComment = ISPService.getService(ISPZipComment.Builder.class).newInstance(getApkPath());
            zipCommentParser = ISPService.getService(ISPZipCommentParser.class);
        }

        if (installConfig.enableWalle()) {
            // The builder may be missing, so ispWalle can stay null even with the flag on; each
            // getter checks ispWalle before using it.
            ISPWalle.Builder walleEntity = AppJoint.service(ISPWalle.Builder.class);
            if (walleEntity != null) {
                ispWalle = walleEntity.newInstance(getApkPath());
            }

            // May be null; getWallePub and getWalleSubpub then return null.
            walleParser = AppJoint.service(ISPWalleParser.class);
        }
    }

    /**
     * Called first by each public getter; throws IllegalArgumentException when the config lookup
     * returned null.
     */
    private void checkConfig() {
        if (installConfig == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    /**
     * Looks up the config service again instead of using installConfig. Returns the application's
     * sourceDir, or an empty string when the context or its ApplicationInfo is null.
     */
    private String getApkPath() {
        String apkPath = "";
        ISPInstallConfig config = ISPService.getService(ISPInstallConfig.class);
        Context context = config.getContextCompat();
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
            // Logged whenever a context exists, even if the path came back empty.
            VLog.warn("InstallManager", "apkPath = " + apkPath);
        }

        return apkPath;
    }

    /**
     * Priority is Walle, zip comment, Play referrer, AppsFlyer, Play install referrer, Huawei
     * install referrer, the configured default channel, and then UNKNOWN. Each step runs only
     * while pub is still empty. Example: Walle is off, the zip comment yields nothing, and the
     * Play referrer is "utm_source=abc". The result is then "abc".
     */
    @Override
    public String getChannel() {
        checkConfig();
        String pub = "";

        if (installConfig.enableWalle() && ispWalle != null) {
            pub = getWallePub(ispWalle.getWalleMap());
        }

        if (TextUtils.isEmpty(pub) && installConfig.enableZipComment()) {
            // Helpers return null when nothing is found, and TextUtils.isEmpty treats null as
            // empty, so the chain moves on.
            pub = getZipPub(ispZipComment.getZipComment());
        }

        if (TextUtils.isEmpty(pub) && installConfig.enableGpReferrer()) {
            pub = getGpReferrerPub(ispGpReferrer.getReferrer());
        }

        // appsflyer
        if (TextUtils.isEmpty(pub) && !TextUtils.isEmpty(installConfig.getAppsFlyerKey())) {
            // The AppsFlyer channel is used as returned; getAppsFlyerPub only checks the key
            // again.
            pub = getAppsFlyerPub(ispAppsFlyer.getChannel());
        }

        if (TextUtils.isEmpty(pub) && installConfig.enableGpInstallReferrer()) {
            pub = getGpInstallPub(ispGpInstallReferrer.getReferrer());
        }

        if (TextUtils.isEmpty(pub) && installConfig.enableHuaweiReferrer()) {
            pub = getHuaweiInstallPub(ispHuaweiInstallReferrer.getReferrer());
        }

        // The configured default channel is consulted only for the channel and never for the
        // sub-channel.
        if (TextUtils.isEmpty(pub) && !TextUtils.isEmpty(installConfig.getDefaultChannel())) {
            pub = installConfig.getDefaultChannel();
        }

        if (TextUtils.isEmpty(pub)) {
            pub = DEFAULT_UNKNOWN;
        }

        return pub;
    }

    /**
     * Uses the same order as getChannel, but without the AppsFlyer and default channel steps;
     * falls back to UNKNOWN.
     */
    @Override
    public String getSubChannel() {
        checkConfig();
        String subPub = "";
        if (installConfig.enableWalle() && ispWalle != null) {
            subPub = getWalleSubpub(ispWalle.getWalleMap());
        }

        if (TextUtils.isEmpty(subPub) && installConfig.enableZipComment()) {
            subPub = getZipSubpub(ispZipComment.getZipComment());
        }

        if (TextUtils.isEmpty(subPub) && installConfig.enableGpReferrer()) {
            // Shares gpReferrerInfoMap with getGpReferrerPub, so after getChannel has parsed the
            // referrer, this reads from the cached map.
            subPub = getGpReferrerSubub(ispGpReferrer.getReferrer());
        }


        if (TextUtils.isEmpty(subPub) && installConfig.enableGpInstallReferrer()) {
            subPub = getGpInstallSubpub(ispGpInstallReferrer.getReferrer());
        }

        if (TextUtils.isEmpty(subPub) && installConfig.enableHuaweiReferrer()) {
            subPub = getHuaweiInstallSubpub(ispHuaweiInstallReferrer.getReferrer());
        }

        if (TextUtils.isEmpty(subPub)) {
            subPub = DEFAULT_UNKNOWN;
        }

        return subPub;
    }

    /**
     * Returns unparsed raw data from the first enabled source that has a non-empty value: Walle
     * info, zip comment, Play referrer, Play install referrer, then Huawei referrer, with UNKNOWN
     * as the fallback.
     */
    @Override
    public String getInstallInfo() {
        checkConfig();
        String installInfo = "";
        if (installConfig.enableWalle() && ispWalle != null) {
            installInfo = ispWalle.getWalleInfo();
        }

        if (TextUtils.isEmpty(installInfo) && installConfig.enableZipComment()) {
            installInfo = ispZipComment.getZipComment();
        }

        if (TextUtils.isEmpty(installInfo) && installConfig.enableGpReferrer()) {
            installInfo = ispGpReferrer.getReferrer();
        }

        if (TextUtils.isEmpty(installInfo) && installConfig.enableGpInstallReferrer()) {
            installInfo = ispGpInstallReferrer.getReferrer();
        }

        if (TextUtils.isEmpty(installInfo) && installConfig.enableHuaweiReferrer()) {
            installInfo = ispHuaweiInstallReferrer.getReferrer();
        }

        if (TextUtils.isEmpty(installInfo)) {
            installInfo = DEFAULT_UNKNOWN;
        }

        return installInfo;
    }

    /**
     * Returns null when Walle is off, the map is null or empty, or no parser was found. No cache
     * is kept here because the reader already supplies a map.
     */
    public String getWallePub(Map<String, String> walleInfoMap) {
        if (!installConfig.enableWalle()) {
            return null;
        }
        if (walleInfoMap == null || walleInfoMap.isEmpty() || walleParser == null) {
            return null;
        }

        return walleParser.getPub(walleInfoMap);
    }

    public String getWalleSubpub(Map<String, String> walleInfoMap) {
        if (!installConfig.enableWalle()) {
            return null;
        }

        if (walleInfoMap == null || walleInfoMap.isEmpty() || walleParser == null) {
            return null;
        }

        return walleParser.getSubpub(walleInfoMap);
    }

    /**
     * A non-empty cached zipInfoMap wins and zipInfo is ignored. Otherwise an empty zipInfo gives
     * null, and a non-empty one is parsed, stored and read.
     */
    public String getZipPub(String zipInfo) {
        if (!installConfig.enableZipComment()) {
            return null;
        }

        if (zipInfoMap != null && !zipInfoMap.isEmpty()) {
            return zipCommentParser.getPub(zipInfoMap);
        }

        if (TextUtils.isEmpty(zipInfo)) {
            return null;
        }

        // If the parser returns null or an empty map, the cache stays unused and the next call
        // parses again.
        zipInfoMap = zipCommentParser.parse(zipInfo);
        return zipCommentParser.getPub(zipInfoMap);
    }

    /**
     * Mirrors getZipPub over the same zipInfoMap, returning the sub-channel value instead.
     */
    public String getZipSubpub(String zipInfo) {
        if (!installConfig.enableZipComment()) {
            return null;
        }

        if (zipInfoMap != null && !zipInfoMap.isEmpty()) {
            return zipCommentParser.getSubpub(zipInfoMap);
        }

        if (TextUtils.isEmpty(zipInfo)) {
            return null;
        }

        zipInfoMap = zipCommentParser.parse(zipInfo);
        return zipCommentParser.getSubpub(zipInfoMap);
    }

    /**
     * Same cache pattern as the zip helpers, on gpReferrerInfoMap.
     */
    public String getGpReferrerPub(String referrer) {
        if (!installConfig.enableGpReferrer()) {
            return null;
        }

        if (gpReferrerInfoMap != null && !gpReferrerInfoMap.isEmpty()) {
            return gpReferrerParser.getPub(gpReferrerInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpReferrerInfoMap = gpReferrerParser.parse(referrer);
        return gpReferrerParser.getPub(gpReferrerInfoMap);
    }

    public String getGpReferrerSubub(String referrer) {
        if (!installConfig.enableGpReferrer()) {
            return null;
        }

        if (gpReferrerInfoMap != null && !gpReferrerInfoMap.isEmpty()) {
            return gpReferrerParser.getSubpub(gpReferrerInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpReferrerInfoMap = gpReferrerParser.parse(referrer);
        return gpReferrerParser.getSubpub(gpReferrerInfoMap);
    }

    /**
     * A null referrer, for example before the install referrer has arrived, returns null without
     * caching, so a later call can still parse it.
     */
    public String getGpInstallPub(String referrer) {
        if (!installConfig.enableGpInstallReferrer()) {
            return null;
        }

        if (gpInstallInfoMap != null && !gpInstallInfoMap.isEmpty()) {
            return gpInstallParser.getPub(gpInstallInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpInstallInfoMap = gpInstallParser.parse(referrer);
        return gpInstallParser.getPub(gpInstallInfoMap);
    }

    /**
     * Shares gpInstallInfoMap with getGpInstallPub, so only the first non-empty referrer is
     * parsed.
     */
    public String getGpInstallSubpub(String referrer) {
        if (!installConfig.enableGpInstallReferrer()) {
            return null;
        }

        if (gpInstallInfoMap != null && !gpInstallInfoMap.isEmpty()) {
            return gpInstallParser.getSubpub(gpInstallInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        gpInstallInfoMap = gpInstallParser.parse(referrer);
        return gpInstallParser.getSubpub(gpInstallInfoMap);
    }

    /**
     * Same cache pattern, on huaweiInstallInfoMap, for the Huawei referrer string.
     */
    public String getHuaweiInstallPub(String referrer) {
        if (!installConfig.enableHuaweiReferrer()) {
            return null;
        }

        if (huaweiInstallInfoMap != null && !huaweiInstallInfoMap.isEmpty()) {
            return huaweiInstallParser.getPub(huaweiInstallInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        huaweiInstallInfoMap = huaweiInstallParser.parse(referrer);
        return huaweiInstallParser.getPub(huaweiInstallInfoMap);
    }

    /**
     * Reads the sub-channel from the same huaweiInstallInfoMap that getHuaweiInstallPub fills.
     */
    public String getHuaweiInstallSubpub(String referrer) {
        if (!installConfig.enableHuaweiReferrer()) {
            return null;
        }

        if (huaweiInstallInfoMap != null && !huaweiInstallInfoMap.isEmpty()) {
            return huaweiInstallParser.getSubpub(huaweiInstallInfoMap);
        }

        if (TextUtils.isEmpty(referrer)) {
            return null;
        }

        huaweiInstallInfoMap = huaweiInstallParser.parse(referrer);
        return huaweiInstallParser.getSubpub(huaweiInstallInfoMap);
    }

    /**
     * Passes channel through unchanged when an AppsFlyer key is set, otherwise returns null.
     */
    public String getAppsFlyerPub(String channel) {
        return TextUtils.isEmpty(installConfig.getAppsFlyerKey()) ? null : channel;
    }

    /**
     * The same listener is registered on both the Play and the Huawei install referrer reader,
     * whichever exist, so it can be called once per source. If neither exists, the listener is
     * dropped.
     */
    @Override
    public void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener listener) {
        if (ispGpInstallReferrer != null) {
            ispGpInstallReferrer.setGpInstallReferrerListener(listener);
        }

        if (ispHuaweiInstallReferrer != null) {
            ispHuaweiInstallReferrer.setGpInstallReferrerListener(listener);
        }
    }
}
