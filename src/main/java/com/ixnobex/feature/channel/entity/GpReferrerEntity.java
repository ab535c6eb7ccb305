package com.ixnobex.feature.channel.entity;

/**
 * One install referrer read (Google Play or Huawei): the client's response code, the referrer
 * text, and the click and install-begin times in milliseconds.
 */
public class GpReferrerEntity {
    public int responseCode;
    public String referrer;
    public long clickTime;
    public long installTime;

    public GpReferrerEntity(int responseCode, String referrer, long clickTime, long installTime) {
        this.responseCode = responseCode;
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public long getInstallTime() {
        return installTime;
    }
}
