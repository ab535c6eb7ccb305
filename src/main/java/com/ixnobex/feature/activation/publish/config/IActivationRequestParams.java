package com.ixnobex.feature.activation.publish.config;

import java.util.Map;

/**
 * activation拼接相关params
 */
public interface IActivationRequestParams {

    /**
     * 获取did接口需要拼接的自定义params
     *
     * @return
     */
    Map<String, String> getExtraParamsForDid();

    /**
     * install接口的自定义params
     *
     * @return
     */
    Map<String, String> getExtraParamsForInstall();

    /**
     * signin接口的，自定义params
     *
     * @return
     */
    Map<String, String> getExtraParamsForSignin();
}
