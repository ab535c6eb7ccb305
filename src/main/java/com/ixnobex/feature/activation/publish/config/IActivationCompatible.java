package com.ixnobex.feature.activation.publish.config;

/**
 * 提供获取旧版激活参数的接口，供Activation请求获取所依赖的一些参数
 */
public interface IActivationCompatible {

    /**
     * 获取旧版的did
     */
    String getOldDid();

    /**
     * 获取旧版的didGen
     */
    long getOldDidGen();

    /**
     * 获取旧版的当前版本名
     */
    String getOldCurrentVersion();

    /**
     * 获取旧版本的Cid
     */
    String getOldClientId();

    /**
     * 渠道
     */
    String getOldChannel();
    /**
     * 子渠道
     */
    String getOldSubChannel();

    /**
     * abslot
     */
    String getOldAbslot();

    /**
     * gaid
     */
    String getOldGaid();

    /**
     * android id
     */
    String getOldAndroidId();

    /**
     * 安装信息
     */
    String getOldInstallInfo();

    /**
     * Ip所在国家
     */
    String getOldIpCountry();

    /**
     * 旧版本版本号
     */
    String getOldLastVersion();

    /**
     * 旧版安装的时间
     */
    long getOldInstallTime();
}
