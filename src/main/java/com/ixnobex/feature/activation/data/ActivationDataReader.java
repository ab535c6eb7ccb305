/*
 * Keeps the app's activation identity and install history, stores each value through
 * PreferencesUtil and caches several of them in public fields. init must run first: it registers
 * for install-referrer callbacks, copies legacy values once, then derives the software id, the
 * version pair, the install time and the first-open time in that order. Getters return a non-empty
 * cached field or read the preference, and some create, fetch and store a value on demand. The
 * GAID is fetched lazily through GaidFetcher, and the result is stored before it is handed to the
 * caller's listener.
 */
package com.ixnobex.feature.activation.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixnobex.feature.activation.common.Constants;
import com.ixnobex.feature.activation.logic.Activation;
import com.ixnobex.feature.activation.publish.config.IActivationCompatible;
import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.feature.activation.utils.ContextProvide;
import com.ixnobex.feature.activation.utils.CountryProvider;
import com.ixnobex.feature.activation.utils.UUIDUtil;
import com.ixnobex.feature.base.host.ISPActivationDataReader;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.entity.GpReferrerEntity;
import com.ixnobex.feature.channel.logic.DefaultInstallInfoReader;
import com.ixnobex.feature.channel.publish.ISPInstallManager;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;
import com.ixnobex.library.base.log.VLog;
import com.ixnobex.library.base.utils.DeviceUtil;

import io.github.prototypez.appjoint.core.ServiceProvider;

/**
 * The annotation lets getInstance find this object through ISPService under
 * ISPActivationDataReader, and that shared instance's fields hold the cached state.
 */
@ServiceProvider
public class ActivationDataReader implements ISPActivationDataReader, ISPGpInstallReferrer.GpInstallReferrerListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "ActivationDataReader";
    public String softwareId;
    public String aid;
    public String gaid;
    public String lastVersionName;
    public String currentVersionName;
    public GaidFetcher.IGaidFetcherListener iGaidFetcherListener;

    /**
     * -1 means not yet known; getFirstOpenTime trusts the field only when it is positive.
     */
    public long firstOpenTime = DEFAULT_LONG_VALUE;
    /**
     * Both session flags are set by initLastVersion during init and cleared by appExit.
     */
    public boolean isFirstOpenAfterUpdate = false;
    public boolean installSuccFlag = false;
    public boolean isFirstOpen = false;

    /**
     * Sentinels used as read defaults; getValue cannot tell a stored int or long of -1 from an
     * absent one.
     */
    public static long DEFAULT_LONG_VALUE = -1L;
    public static int DEFAULT_INT_VALUE = -1;

    /**
     * The cast succeeds only when this class is the implementation registered for
     * ISPActivationDataReader.
     */
    public static ActivationDataReader getInstance() {
        return (ActivationDataReader) ISPService.getService(ISPActivationDataReader.class);
    }

    public void init() {
        ISPInstallManager ispInstallManager = ISPService.getService(ISPInstallManager.class);
        if (ispInstallManager != null) {
            ispInstallManager.setGpInstallReferrerListener(this);
        }

        // Migration comes before initData so that legacy versions and install time are already
        // stored when initLastVersion and initInstallTime decide between first open, update and
        // neither.
        migrateOldData();

        initData();
    }

    private void initData() {
        initSoftwareId();

        initLastVersion();

        // Install time is stored before first-open time so that on a fresh install the fallback in
        // initFirstOpenTime finds a positive install time.
        initInstallTime();

        initFirstOpenTime();
    }

    private void initFirstOpenTime() {
        firstOpenTime = getFirstOpenTime();

        // A stored positive time is kept unless this launch follows a version change, so
        // first-open time restarts with each new version.
        if (firstOpenTime > 0) {
            // after update, update firstOpenTime
            if (isFirstOpenAfterUpdate) {
                firstOpenTime = System.currentTimeMillis();
                PreferencesUtil.put(Constants.FIRST_OPEN_TIME, firstOpenTime);
            }
        } else {
            // no first open time stored yet: fall back to the install time, or now
            long installTime = getInstallTime();
            firstOpenTime = installTime > 0 ? installTime : System.currentTimeMillis();
            PreferencesUtil.put(Constants.FIRST_OPEN_TIME, firstOpenTime);
        }
    }

    /**
     * Keeps any positive stored install time, including one that was migrated, and otherwise
     * stamps the current time once.
     */
    private void initInstallTime() {
        long installTime = getInstallTime();
        VLog.debug(TAG, "initInstallTime pre: " + installTime);
        if (installTime > 0) {
            return;
        }
        installTime = System.currentTimeMillis();
        VLog.debug(TAG, "initInstallTime post: " + installTime);
        PreferencesUtil.put(Constants.INSTALL_TIME, installTime);
    }

    private void initLastVersion() {
        // Example: stored last 1.0, current 1.1, app reports 1.2, so last becomes 1.1, current
        // becomes 1.2 and the update flag is set; if the app reports 1.1 nothing changes. Any
        // exception is swallowed, keeping whatever fields were set before it.
        try {
            lastVersionName = getLastVersionName();
            currentVersionName = getCurrentVersionName();
            String appVersion = DeviceUtil.getVersionName(ContextProvide.getContext());
            // if lastVersion is null, it may the first time the app starts
            if (TextUtils.isEmpty(lastVersionName)) {
                isFirstOpen = true;
                lastVersionName = appVersion;
                PreferencesUtil.put(Constants.LAST_VERSION, lastVersionName);
                PreferencesUtil.put(Constants.CURRENT_VERSION, appVersion);
            } else {
                if (!appVersion.equals(currentVersionName)) {
                    lastVersionName = currentVersionName;
                    currentVersionName = appVersion;
                    PreferencesUtil.put(Constants.LAST_VERSION, lastVersionName);
                    PreferencesUtil.put(Constants.CURRENT_VERSION, currentVersionName);
                    isFirstOpenAfterUpdate = true;
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }


    /**
     * Called for its side effect: getSoftwareId creates and stores an id when none exists.
     */
    private void initSoftwareId() {
        getSoftwareId();
    }

    public IActivationCompatible ispActivationCompatible;
    /**
     * Runs at most once per stored flag: it returns early when there is no compatible source or
     * when MIGRATE_FLAG is set. Each setter ignores empty or non-positive legacy values, so
     * missing old data leaves current preferences alone. The flag is written last, so an exception
     * part way leaves it unset and the migration runs again on the next init.
     */
    private void migrateOldData() {
        VLog.debug(TAG, "migrateOldData: start");
        // Assumes the activation config is already set, since getActivationCompatible is called on
        // it directly.
        ispActivationCompatible = Activation.getInstance().getActivationConfig().getActivationCompatible();
        if (ispActivationCompatible == null) {
            return;
        }
        boolean isMigrated = PreferencesUtil.get(Constants.MIGRATE_FLAG, false);
        if (isMigrated) {
            return;
        }
        VLog.debug(TAG, "migrateOldData: migrate pre");
        setSoftwareId(ispActivationCompatible.getOldClientId());
        setAndroidId(ispActivationCompatible.getOldAndroidId());
        setGaid(ispActivationCompatible.getOldGaid());
        setLastVersionName(ispActivationCompatible.getOldLastVersion());
        setCurrentVersionName(ispActivationCompatible.getOldCurrentVersion());
        setInstallTime(ispActivationCompatible.getOldInstallTime());
        setIpCountry(ispActivationCompatible.getOldIpCountry());
        setChannel(ispActivationCompatible.getOldChannel());
        setSubChannel(ispActivationCompatible.getOldSubChannel());
        setInstallInfo(ispActivationCompatible.getOldInstallInfo());
        // A legacy DID record is restored only when the old did is non-empty; setDidEntity then
        // writes each part only when it is present and differs from what is stored.
        if (!TextUtils.isEmpty(ispActivationCompatible.getOldDid())) {
            DidEntity didEntity = new DidEntity(
                    ispActivationCompatible.getOldDid(),
                    ispActivationCompatible.getOldDidGen(),
                    ispActivationCompatible.getOldAbslot(),
                    ispActivationCompatible.getOldInstallTime());
            setDidEntity(didEntity);
        }
        PreferencesUtil.put(Constants.MIGRATE_FLAG, true);
        VLog.debug(TAG, "migrateOldData: migrate post");
    }

    /**
     * Only the session flags are reset; preferences stay as they are, and a later init works them
     * out again from the stored versions.
     */
    public void appExit() {
        isFirstOpenAfterUpdate = false;
        isFirstOpen = false;
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public synchronized String getSoftwareId() {
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = PreferencesUtil.get(Constants.SOFTWARE_ID, "");
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = UUIDUtil.createUUID();
        PreferencesUtil.put(Constants.SOFTWARE_ID, softwareId);
        return softwareId;
    }

    @Override
    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    @Override
    public boolean isFirstOpenAfterUpdate() {
        return isFirstOpenAfterUpdate;
    }

    public boolean getInstallFlag() {
        // Only true is cached: once seen true it is never read again, while a false result queries
        // preferences on each call.
        if (!installSuccFlag) {
            installSuccFlag = PreferencesUtil.get(Constants.INSTALL_FLAG, false);
        }
        return installSuccFlag;
    }

    public void setInstallFlag(boolean flag) {
        this.installSuccFlag = flag;
        PreferencesUtil.put(Constants.INSTALL_FLAG, flag);
    }

    @Override
    public String getAndroidId() {
        // Same field-then-preference pattern as getSoftwareId, falling back to the device's
        // Android id; an empty device value is stored and tried again on the next call.
        if (!TextUtils.isEmpty(aid)) {
            return aid;
        }
        aid = PreferencesUtil.get(Constants.ANDROID_ID, "");
        if (TextUtils.isEmpty(aid)) {
            aid = DeviceUtil.getAndroidId(ContextProvide.getContext());
            PreferencesUtil.put(Constants.ANDROID_ID, aid);
        }

        return aid;
    }

    @Override
    public String getGaid() {
        // Never fetches: an empty result means no GAID is stored yet, and startGaidFetcher is what
        // obtains one.
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        gaid = PreferencesUtil.get(Constants.GAID, "");
        return gaid;
    }

    /**
     * Reads the stored value as a string, trying string, int, long and boolean in turn.
     */
    @Override
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // An absent key gives empty rather than the "false" of the boolean fallback below.
        if (!PreferencesUtil.contains(key)) {
            return "";
        }

        String value = "";
        // Each typed read runs only while the result is still empty, in the order string, int,
        // long, boolean.
        value = PreferencesUtil.get(key, value);
        if (TextUtils.isEmpty(value)) {
            int iValue = PreferencesUtil.get(key, DEFAULT_INT_VALUE);
            if (iValue != DEFAULT_INT_VALUE) {
                value = String.valueOf(iValue);
            }
        }

        if (TextUtils.isEmpty(value)) {
            long lValue = PreferencesUtil.get(key, DEFAULT_LONG_VALUE);
            if (lValue != DEFAULT_LONG_VALUE) {
                value = String.valueOf(lValue);
            }
        }

        // Last resort: a present key that yields nothing else comes back as "true" or "false",
        // never empty.
        if (TextUtils.isEmpty(value)) {
            boolean bValue = PreferencesUtil.get(key, false);
            value = String.valueOf(bValue);
        }

        return value;
    }

    public void setSoftwareId(String id) {
        VLog.debug(TAG, "setSoftwareId: " + id);
        // Empty ids are ignored, so this setter cannot clear a stored id; the same holds for the
        // other String setters that check for empty.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.softwareId = id;
        PreferencesUtil.put(Constants.SOFTWARE_ID, id);
    }

    public void setAndroidId(String id) {
        VLog.debug(TAG, "setAndroidId: " + id);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.aid = id;
        PreferencesUtil.put(Constants.ANDROID_ID, id);
    }


    public void setGaid(String ggaid) {
        VLog.debug(TAG, "setGaid: " + ggaid);
        if (TextUtils.isEmpty(ggaid)) {
            return;
        }
        this.gaid = ggaid;
        PreferencesUtil.put(Constants.GAID, ggaid);
    }

    @Override
    public String getDid() {
        // Read from preferences on every call with no field cache, so a write by setDidEntity
        // shows at once.
        return PreferencesUtil.get(Constants.DEVICE_ID, "");
    }

    @Override
    public long getFirstOpenTime() {
        // Before init the field is -1, so this reads the preference and returns -1 when none is
        // stored.
        if (firstOpenTime > 0) {
            return firstOpenTime;
        }
        firstOpenTime = PreferencesUtil.get(Constants.FIRST_OPEN_TIME, DEFAULT_LONG_VALUE);
        return firstOpenTime;
    }

    public DidEntity getDidEntity() {
        // Returns null when no DID is stored; here missing times read as 0, whereas getInstallTime
        // and getDidGenTime give -1.
        String did = PreferencesUtil.get(Constants.DEVICE_ID, "");
        if (TextUtils.isEmpty(did)) {
            return null;
        }
        long genTime = PreferencesUtil.get(Constants.DID_GEN_TIME, 0L);
        long instTime = PreferencesUtil.get(Constants.INSTALL_TIME, 0L);
        String abslot = PreferencesUtil.get(Constants.ABSLOT, "");

        return new DidEntity(did, genTime, abslot, instTime);
    }

    public void setDidEntity(DidEntity didEntity) {
        // Merges field by field: each stored value is overwritten only when the incoming one is
        // non-empty or positive and differs, so a partial entity never erases data. The install
        // time written here is the same preference that initInstallTime and
        // onGpReferrerSetupFinish use.
        if (didEntity == null) {
            return;
        }
        VLog.debug(TAG, "setDidEntity: did: %s, abslot: %s, genTime: %d", didEntity.getDid(), didEntity.getAbslot(), didEntity.getGenTime());
        String cacheDid = getDid();
        if (!TextUtils.isEmpty(didEntity.getDid()) && !didEntity.getDid().equals(cacheDid)) {
            PreferencesUtil.put(Constants.DEVICE_ID, didEntity.getDid());
        }

        String cacheAbslot = getAbslot();
        if (!TextUtils.isEmpty(didEntity.getAbslot()) && !didEntity.getAbslot().equals(cacheAbslot)) {
            PreferencesUtil.put(Constants.ABSLOT, didEntity.getAbslot());
        }

        long oldGenTime = getDidGenTime();
        if (didEntity.getGenTime() > 0 && oldGenTime != didEntity.getGenTime()) {
            PreferencesUtil.put(Constants.DID_GEN_TIME, didEntity.getGenTime());
        }

        long installTime = getInstallTime();
        if (didEntity.getInstallTime() > 0 && installTime != didEntity.getInstallTime()) {
            PreferencesUtil.put(Constants.INSTALL_TIME, didEntity.getInstallTime());
        }
    }

    public String getCurrentVersionName() {
        // An empty stored value leaves the field empty, so later calls read preferences again;
        // getLastVersionName works the same way.
        if (!TextUtils.isEmpty(currentVersionName)) {
            return currentVersionName;
        }

        currentVersionName = PreferencesUtil.get(Constants.CURRENT_VERSION, "");

        return currentVersionName;
    }

    public void setCurrentVersionName(String versionName) {
        VLog.debug(TAG, "setCurrentVersionName: " + versionName);
        if (TextUtils.isEmpty(versionName)) {
            return;
        }
        currentVersionName = versionName;
        PreferencesUtil.put(Constants.CURRENT_VERSION, currentVersionName);
    }

    @Override
    public String getLastVersionName() {
        if (!TextUtils.isEmpty(lastVersionName)) {
            return lastVersionName;
        }

        lastVersionName = PreferencesUtil.get(Constants.LAST_VERSION, "");

        return lastVersionName;
    }

    public void setLastVersionName(String versionName) {
        VLog.debug(TAG, "setLastVersionName: " + versionName);
        if (TextUtils.isEmpty(versionName)) {
            return;
        }
        lastVersionName = versionName;
        PreferencesUtil.put(Constants.LAST_VERSION, lastVersionName);
    }

    @Override
    public long getInstallTime() {
        // Returns -1 when never stored, and callers in this class test for a positive value.
        return PreferencesUtil.get(Constants.INSTALL_TIME, DEFAULT_LONG_VALUE);
    }

    public void setInstallTime(long installTime) {
        VLog.debug(TAG, "setInstallTime: " + installTime);
        // Non-positive times are ignored, so the -1 sentinel is never written back.
        if(installTime <= 0) {
            return;
        }
        PreferencesUtil.put(Constants.INSTALL_TIME, installTime);
    }

    @Override
    public long getDidGenTime() {
        return PreferencesUtil.get(Constants.DID_GEN_TIME, DEFAULT_LONG_VALUE);
    }

    @Override
    public String getAbslot() {
        return PreferencesUtil.get(Constants.ABSLOT, "");
    }

    @Override
    public String getIPCountry() {
        return PreferencesUtil.get(Constants.IP_COUNTRY, "");
    }

    public void setIpCountry(String country) {
        VLog.debug(TAG, "setIpCountry: " + country);
        if (TextUtils.isEmpty(country)) {
            return;
        }
        PreferencesUtil.put(Constants.IP_COUNTRY, country);
    }

    @Override
    public String getCountry() {
        // Unlike getIPCountry, this is worked out by CountryProvider on each call and never
        // stored.
        return CountryProvider.getCountry(ContextProvide.getContext());
    }

    @Override
    public synchronized String getChannel() {
        String channel = PreferencesUtil.get(Constants.CHANNEL, "");
        // An empty or unknown stored channel is fetched again from ISPInstallManager and whatever
        // comes back is stored, so an unknown result is tried again on later calls. This needs an
        // ISPInstallManager service to be registered.
        if (TextUtils.isEmpty(channel) || DefaultInstallInfoReader.DEFAULT_UNKNOWN.equals(channel)) {
            channel = ISPService.getService(ISPInstallManager.class).getChannel();
            PreferencesUtil.put(Constants.CHANNEL, channel);
        }
        return channel;
    }

    public void setChannel(String channel) {
        VLog.debug(TAG, "setChannel: " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        PreferencesUtil.put(Constants.CHANNEL, channel);
    }

    @Override
    public synchronized String getSubChannel() {
        String subChannel = PreferencesUtil.get(Constants.SUB_CHNNEL, "");
        // Same refresh rule as getChannel, applied to the sub-channel.
        if (TextUtils.isEmpty(subChannel) || DefaultInstallInfoReader.DEFAULT_UNKNOWN.equals(subChannel)) {
            subChannel = ISPService.getService(ISPInstallManager.class).getSubChannel();
            PreferencesUtil.put(Constants.SUB_CHNNEL, subChannel);
        }
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        VLog.debug(TAG, "setSubChannel: " + subChannel);
        if (TextUtils.isEmpty(subChannel)) {
            return;
        }
        PreferencesUtil.put(Constants.SUB_CHNNEL, subChannel);
    }

    public String getInstallChannel() {
        return PreferencesUtil.get(Constants.INSTALL_CHANNEL, "");
    }

    public void setInstallChannel(String installChannel) {
        // Unlike setChannel, this stores the value even when it is empty.
        PreferencesUtil.put(Constants.INSTALL_CHANNEL, installChannel);
    }

    @Override
    public synchronized String getInstallInfo() {
        String installInfo = PreferencesUtil.get(Constants.INSTALL_INFO, "");
        // Same refresh rule as getChannel, applied to the install info.
        if (TextUtils.isEmpty(installInfo) || DefaultInstallInfoReader.DEFAULT_UNKNOWN.equals(installInfo)) {
            installInfo = ISPService.getService(ISPInstallManager.class).getInstallInfo();
            PreferencesUtil.put(Constants.INSTALL_INFO, installInfo);
        }
        return installInfo;
    }

    public void setInstallInfo(String installInfo) {
        VLog.debug(TAG, "setInstallInfo: " + installInfo);
        if (TextUtils.isEmpty(installInfo)) {
            return;
        }

        PreferencesUtil.put(Constants.INSTALL_INFO, installInfo);
    }

    @Override
    public void onGpReferrerSetupFinish(GpReferrerEntity gpReferrerEntity) {
        if (gpReferrerEntity == null) {
            return;
        }

        // Install time only ever moves earlier. Example: stored 2000 and referrer 1500 gives 1500;
        // a referrer time of 2500 or 0 changes nothing. With no stored time (-1) no positive
        // referrer time is smaller, so nothing is written.
        long installTime = getInstallTime();
        long gpInstallTime = gpReferrerEntity.getInstallTime();
        if (gpInstallTime > 0 && gpInstallTime < installTime) {
            setInstallTime(gpInstallTime);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // ignore

    }

    /**
     * Wraps the caller's listener: a non-empty result is stored through setGaid before it is
     * passed on, so getGaid returns it afterwards. The iGaidFetcherListener field is read when
     * each callback fires, so a later startGaidFetcher call redirects results still pending.
     */
    public GaidFetcher.IGaidFetcherListener innerIGaidFetcherListener = new GaidFetcher.IGaidFetcherListener() {

        @Override
        public void onFinish(String gaid) {
            setGaid(gaid);
            if (iGaidFetcherListener != null) {
                iGaidFetcherListener.onFinish(gaid);
            }
        }

        @Override
        public void onPreFetch() {
            if (iGaidFetcherListener != null) {
                iGaidFetcherListener.onPreFetch();
            }
        }
    };

    /**
     * With a stored GAID the listener is called at once on the calling thread and must not be
     * null; otherwise a new GaidFetcher thread starts and callbacks arrive through
     * innerIGaidFetcherListener. Each call made while no GAID is stored starts another fetcher.
     */
    public void startGaidFetcher(GaidFetcher.IGaidFetcherListener iGaidFetcherListener) {
        gaid = getGaid();
        this.iGaidFetcherListener = iGaidFetcherListener;
        if (TextUtils.isEmpty(gaid)) {
            GaidFetcher gaidFetcher = new GaidFetcher();
            gaidFetcher.setGaidFetcherListener(innerIGaidFetcherListener);
            gaidFetcher.start();
        } else {
            iGaidFetcherListener.onFinish(gaid);
        }
    }
}
