package com.ixnobex.feature.network.okhttp;

import java.util.Map;

/**
 * 需要签名认证
 */
public interface OnHttpParamVerifyListener {


    /**
     * Called with the params string from buildParamsString (a JSON object or "k=v&k=v"); returns
     * string key-value pairs for signing.
     */
    Map<String, String> onVerifySign(String paramsString);
}
