package com.ixnobex.feature.network.okhttp;

import java.util.Map;

/**
 * 需要签名认证
 */
public interface OnHttpParamVerifyListener {


    /**
     * Called with the request URL; returns string key-value pairs for signing.
     */
    Map<String, String> onVeritySign(String requestUrl);
}
