package com.ixnobex.feature.channel.reader;

import com.ixnobex.feature.channel.entity.GpReferrerEntity;

/**
 * Reuses GpReferrerEntity and the GP listener type, so one listener can serve both referrer
 * sources.
 */
public interface ISPHuaweiInstallReferrer {
    /**
     * 获取 HuaweiInstallReferrer Entity
     */
    GpReferrerEntity getGpReferrerEntity();


    /**
     * set install referrer listener
     *
     * @param listener 监听
     */
    void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener listener);

    /**
     * start the referrer flow
     */
    void start();

    /**
     * get install string
     *
     * @return install string
     */
    String getReferrer();
}
