package com.ixnobex.feature.channel.publish;

/**
 * Single-method hook that hands a raw GP referrer string onward.
 */
public interface IGpReferrerDispatcher {
    /**
     * gp referrer 分发
     */
    void dispatch(String referrer);
}
