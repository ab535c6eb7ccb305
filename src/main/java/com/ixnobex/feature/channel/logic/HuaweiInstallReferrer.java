/*
 * Fetches the install referrer from Huawei's HMS install referrer service, caches it in
 * InstallInfoStorageUtil and hands it to a GP referrer listener. start() first runs init(). When
 * the cached install time is less than 48 hours old, init() rebuilds the entity from storage.
 * Otherwise it builds a client, and start() opens a connection with this object as the state
 * listener. The SDK then calls onInstallReferrerSetupFinished, which reads the details on code 0,
 * closes the connection and passes the result to handleReferrer to store, report and notify.
 */
package com.ixnobex.feature.channel.logic;

import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.channel.entity.GpReferrerEntity;
import com.ixnobex.feature.channel.host.ISPInstallConfig;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;
import com.ixnobex.feature.channel.reader.ISPHuaweiInstallReferrer;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;
import com.ixnobex.library.base.log.VLog;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class HuaweiInstallReferrer implements ISPHuaweiInstallReferrer, InstallReferrerStateListener {

    public static final String TAG = "HuaweiInstallReferrer";

    /**
     * Keys in InstallInfoStorageUtil for the cached result; handleReferrer stores the click and
     * install times in milliseconds.
     */
    public static final String KEY_CLICK_TIME = "hu_click_time";

    public static final String KEY_INSTALL_TIME = "hu_install_time";
    public static final String KEY_REFERRER = "hu_referrer";
    public static final String KEY_RESPONSE_CODE = "hu_response_code";
    public static final String KEY_PUB = "hu_pub";
    public static final String KEY_SUB_PUB = "hu_sub_pub";


    /**
     * Built only by init() when there is no usable cache; while it stays null, start() returns
     * without connecting.
     */
    public InstallReferrerClient mClient;

    public ISPGpInstallReferrer.GpInstallReferrerListener gpInstallReferrerListener;


    /**
     * Filled either from storage in init() or from fresh details in handleReferrer; stays null
     * until one of those runs.
     */
    public GpReferrerEntity gpReferrerEntity;

    /**
     * Runs once per setup callback; with null details nothing is stored or reported, and the
     * listener still receives whatever entity is already held, possibly null.
     */
    private void handleReferrer(int responseCode, @Nullable ReferrerDetails referrerDetails) {
        if (referrerDetails != null) {
            if (referrerDetails.getInstallReferrer() != null) {
                VLog.warn(TAG, "InstallReferrer: %s, referer click time: %d, referer install time: %d",
                        referrerDetails.getInstallReferrer(), referrerDetails.getReferrerClickTimestampSeconds(), referrerDetails.getInstallBeginTimestampSeconds());
            }

            // The SDK reports seconds and storage keeps milliseconds, so a click at 120 seconds is
            // saved as 120000.
            long clickTime = referrerDetails.getReferrerClickTimestampSeconds() * 1000;
            long installTime = referrerDetails.getInstallBeginTimestampSeconds() * 1000;
            gpReferrerEntity = new GpReferrerEntity(responseCode, referrerDetails.getInstallReferrer(), clickTime, installTime);
            InstallInfoStorageUtil.put(KEY_RESPONSE_CODE, responseCode);
            InstallInfoStorageUtil.put(KEY_REFERRER, referrerDetails.getInstallReferrer());
            InstallInfoStorageUtil.put(KEY_CLICK_TIME, clickTime);
            InstallInfoStorageUtil.put(KEY_INSTALL_TIME, installTime);

            StatisticsProxy.getReporter("install_referrer")
                    .put("referrer", referrerDetails.getInstallReferrer())
                    .report();

        }
        // The listener is notified only from this callback, so the cached path taken in init()
        // never reaches it.
        if (gpInstallReferrerListener != null) {
            gpInstallReferrerListener.onGpReferrerSetupFinish(gpReferrerEntity);
        }

    }

    private void init() {
        // With no cached value the default 0 makes the age huge, so the client path below is
        // chosen.
        long installTime = InstallInfoStorageUtil.get(KEY_INSTALL_TIME, 0l);
        // The window is 172800 seconds; a stored 1000000 ms becomes 1000 s, and at now = 100000 s
        // the age is 99000 < 172800, so the cache is reused.
        if (System.currentTimeMillis() / 1000 - installTime / 1000 < 48 * 60 * 60) {
            // Missing keys fall back to response code 4, an empty referrer and zero times.
            gpReferrerEntity = new GpReferrerEntity(InstallInfoStorageUtil.get(KEY_RESPONSE_CODE, 4),
                    InstallInfoStorageUtil.get(KEY_REFERRER, ""),
                    InstallInfoStorageUtil.get(KEY_CLICK_TIME, 0l),
                    InstallInfoStorageUtil.get(KEY_INSTALL_TIME, 0l));
        } else {
            if (mClient == null) {
                mClient = InstallReferrerClient.newBuilder(ISPService.getService(ISPInstallConfig.class).getContextCompat()).build();
            }
        }
    }


    @Override
    public GpReferrerEntity getGpReferrerEntity() {
        return gpReferrerEntity;
    }

    @Override
    public String getReferrer() {
        return gpReferrerEntity != null ? gpReferrerEntity.getReferrer() : null;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        VLog.warn(TAG, "Install Referrer service disconnected");
        if (gpInstallReferrerListener != null) {
            gpInstallReferrerListener.onDisconnected();
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails referrerDetails = null;
        switch (responseCode) {
            case 0:
                try {
                    // Connection established
                    VLog.warn(TAG, "InstallReferrer connected");
                    // A throw here leaves referrerDetails null, so handleReferrer stores nothing
                    // but still notifies the listener.
                    referrerDetails = mClient.getInstallReferrer();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The connection is closed whether or not reading the details succeeded; only the
                // details are needed after this.
                try {
                    mClient.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                VLog.warn(TAG, "InstallReferrer not supported-1");
                break;

            case 2:
                VLog.warn(TAG, "InstallReferrer not supported-2");
                break;

            default:
                VLog.warn(TAG, "responseCode not found.");
                break;
        }

        // Every response code, including unsupported and unknown ones, ends here, so the listener
        // always gets a setup-finished call.
        handleReferrer(responseCode, referrerDetails);
    }

    @Override
    public void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener gpInstallReferrerListener) {
        this.gpInstallReferrerListener = gpInstallReferrerListener;
    }

    @Override
    public void start() {
        init();
        // No client was created because the cached referrer is still in use
        if (mClient == null) {
            return;
        }
        try {
            // Setup results arrive later through onInstallReferrerSetupFinished or
            // onInstallReferrerServiceDisconnected on this object.
            mClient.startConnection(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
