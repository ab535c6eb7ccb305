/*
 * Reads the install channel, sub-channel and raw install info, and registers a listener for
 * asynchronous install referrer results.
 */
package com.ixnobex.feature.channel.host;

import com.ixnobex.feature.channel.reader.ISPGpInstallReferrer;

public interface ISPInstallInfoReader {
    String getChannel();

    String getSubChannel();

    String getInstallInfo();

    /**
     * gp install referer listener
     * @param listener
     */
    void setGpInstallReferrerListener(ISPGpInstallReferrer.GpInstallReferrerListener listener);
}
