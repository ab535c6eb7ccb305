package com.ixnobex.feature.channel.publish;

import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;

/**
 * Entry point for channel data. Handlers and listeners are set here, and channel, subChannel and
 * install info are read back as strings.
 */
public interface ISPInstallManager {
    /**
     * 设置af更新channel时执行的功能
     */
    void setAfChannelUpdateHandler(IAfChannelUpdateHandler handler);

    /**
     * set gp referrer dispatcher
     */
    void setGpReferrerDispatcher(IGpReferrerDispatcher IGpReferrerDispatcher);

    /**
     * 获取当前渠道
     *
     * @return 渠道
     */
    String getChannel();

    /**
     * 获取当前 subChannel
     *
     * @return subChannel
     */
    String getSubChannel();

    /**
     * 设置gp install监听器
     */
    void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener mGpInstallReferrerListener);

    /**
     * 获取gp install info
     */
    String getInstallInfo();
}
