package com.ixnobex.feature.activation.publish;

import com.ixnobex.feature.activation.publish.config.ActivationConfig;

/**
 * 激活主流程逻辑
 */
public interface ISPActivation {
    /**
     * 初始化
     * @param activationConfig
     */
    void init(ActivationConfig activationConfig);

    /**
     * 开始激活流程
     */
    void startActivation();

    /**
     * 对应用退出的时候可以做一些统计
     */
    void appExit();
}
