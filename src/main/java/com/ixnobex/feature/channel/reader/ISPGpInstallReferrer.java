package com.ixnobex.feature.channel.reader;

import com.ixnobex.feature.channel.entity.GpReferrerEntity;

/**
 * The flow runs only after start(). Results arrive through the listener as a GpReferrerEntity, or
 * as onDisconnected if the service link drops.
 */
public interface ISPGpInstallReferrer {
    /**
     * 获取 gp referrer entity
     */
    GpReferrerEntity getGpReferrerEntity();

    String getReferrer();

    /**
     * set install referrer listener
     *
     * @param listener 监听
     */
    void setGpInstallReferrerListener(GpInstallReferrerListener listener);

    /**
     * 主动启动流程
     */
    void start();

    interface GpInstallReferrerListener {

        /**
         * 当gp install referrer 服务连接断开时被调用
         */
        void onDisconnected();

        /**
         * 当 gp install refeerer 数据获取完成被调用
         */
        void onGpReferrerSetupFinish(GpReferrerEntity gpReferrerEntity);
    }
    
}
