/*
 * Dispatches a referrer string and exposes a referrer getter.
 */
package com.ixnobex.feature.channel.reader;

public interface ISPGpReferrer {
    /**
     * gp referrer 分发
     */
    void dispatch(String referrer);

    String getReferrer();
}
