// Stand-in for Huawei's install referrer listener (com.huawei.hms:ads-installreferrer, served only by
// Huawei's own repository).
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
