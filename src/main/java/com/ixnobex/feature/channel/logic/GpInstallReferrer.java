/*
 * Fetches the Google Play install referrer through the Install Referrer library and keeps the
 * result in memory and in InstallInfoStorageUtil. start() first runs init(). If the stored install
 * time is less than two days old, the stored entity is reused and no connection is made; otherwise
 * a client is built and connected. onInstallReferrerSetupFinished reads the details, ends the
 * connection and hands them to handleReferrer, which stores and reports them and then notifies the
 * listener. A listener set after that callback is not told.
 */
package com.ixnobex.feature.channel.logic;

import androidx.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.channel.entity.GpReferrerEntity;
import com.ixnobex.feature.channel.host.ISPInstallConfig;
import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;
import com.ixnobex.library.base.log.VLog;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class GpInstallReferrer implements InstallReferrerStateListener, ISPGpInstallReferrer {

    public static final String TAG = "GpInstallReferrer";


    public static final String P_GP_INSTALL_NAME = "p_gp_install_name";

    /**
     * Storage keys for the last fetched referrer; the times are stored in milliseconds.
     */
    public static final String KEY_REFERRER = "k_referrer";
    public static final String KEY_RESPONSE_CODE = "k_response_code";
    public static final String KEY_CLICK_TIME = "k_click_time";
    public static final String KEY_INSTALL_TIME = "k_install_time";
    public static final String KEY_PUB = "k_pub";
    public static final String KEY_SUB_PUB = "k_sub_pub";

    public InstallReferrerClient mClient;
    public GpReferrerEntity gpReferrerEntity;
    public GpInstallReferrerListener gpInstallReferrerListener;

    private void init() {
        long installTime = InstallInfoStorageUtil.get(KEY_INSTALL_TIME, 0L);
        // Compares the seconds since the stored install-begin time with 172800 s, which is two
        // days. Example: with nothing stored, installTime is 0, so the difference is the current
        // epoch seconds, far above two days, and a fresh query follows.
        boolean isInstallOverTwoDays = (System.currentTimeMillis() / 1000) - installTime / 1000 >= 24 * 60 * 60 * 2;
        if (!isInstallOverTwoDays) {
            // Rebuilds the entity from storage, using the shown defaults for any key that is
            // absent.
            gpReferrerEntity = new GpReferrerEntity(InstallInfoStorageUtil.get(KEY_RESPONSE_CODE, 4), InstallInfoStorageUtil.get(KEY_REFERRER, ""), InstallInfoStorageUtil.get(KEY_CLICK_TIME, 0L), InstallInfoStorageUtil.get(KEY_INSTALL_TIME, 0L));
        } else {
            // The client is built at most once per instance, from the context that the install
            // config service supplies.
            if (mClient == null) {
                mClient = InstallReferrerClient.newBuilder(ISPService.getService(ISPInstallConfig.class).getContextCompat()).build();
            }
        }
    }

    @Override
    public void start() {
        init();
        // A null client means the stored entity was reused, so there is nothing to connect.
        if (mClient == null) {
            return;
        }
        try {
            // The result arrives asynchronously in onInstallReferrerSetupFinished; exceptions from
            // connecting are only printed.
            mClient.startConnection(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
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
        // response stays null for every code other than OK, and also when reading the details
        // throws; handleReferrer then leaves storage and the entity unchanged.
        ReferrerDetails response = null;
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                try {
                    VLog.warn(TAG, "InstallReferrer connected");
                    response = mClient.getInstallReferrer();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                try {
                    // The connection is ended right after the single read.
                    mClient.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                VLog.warn(TAG, "InstallReferrer not supported-2");

                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection can't be established
                VLog.warn(TAG, "InstallReferrer not supported-1");
                break;
            default:
                VLog.warn(TAG, "responseCode not found.");
        }

        // Runs for every response code, so the listener is notified even on failure, with whatever
        // entity is currently held, possibly null.
        handleReferrer(responseCode, response);
    }

    private void handleReferrer(int responseCode, @Nullable ReferrerDetails response) {
        if (response != null) {
            if (response.getInstallReferrer() != null) {
                VLog.warn(TAG, "InstallReferrer: %s, referer click time: %d, referer install time: %d", response.getInstallReferrer(), response.getReferrerClickTimestampSeconds(), response.getInstallBeginTimestampSeconds());
            }

            // The library gives seconds; these are multiplied by 1000 so milliseconds are stored,
            // and init divides them back by 1000.
            long referrerClickTime = response.getReferrerClickTimestampSeconds() * 1000;
            long referrerInstallTime = response.getInstallBeginTimestampSeconds() * 1000;
            gpReferrerEntity = new GpReferrerEntity(responseCode, response.getInstallReferrer(), referrerClickTime, referrerInstallTime);

            // Persisting the install time lets later starts reuse this result while the install
            // began less than two days ago.
            InstallInfoStorageUtil.put(KEY_RESPONSE_CODE, responseCode);
            InstallInfoStorageUtil.put(KEY_REFERRER, response.getInstallReferrer());
            InstallInfoStorageUtil.put(KEY_CLICK_TIME, referrerClickTime);
            InstallInfoStorageUtil.put(KEY_INSTALL_TIME, referrerInstallTime);
            StatisticsProxy.getReporter("install_referrer").put("referrer", response.getInstallReferrer()).report();
        }

        if (gpInstallReferrerListener != null) {
            gpInstallReferrerListener.onGpReferrerSetupFinish(gpReferrerEntity);
        }
    }

    @Override
    public GpReferrerEntity getGpReferrerEntity() {
        return gpReferrerEntity;
    }

    /**
     * Returns null until an entity has been loaded from storage or fetched.
     */
    @Override
    public String getReferrer() {
        if (gpReferrerEntity != null) {
            return gpReferrerEntity.getReferrer();
        }

        return null;
    }

    @Override
    public void setGpInstallReferrerListener(GpInstallReferrerListener listener) {
        this.gpInstallReferrerListener = listener;
    }
}
