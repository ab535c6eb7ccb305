/*
 * Contract for the network manager: one-time setup from an AppNetConfig, an initialization check,
 * the bucket as an enum or a raw int, and the shared public parameters.
 */
package com.ixnobex.feature.network.publish;

import com.ixnobex.feature.network.publish.config.AppNetConfig;

import java.util.Map;

public interface ISPNetworkManager
{
    enum Bucket {S1, S2, S3, S4, S5, S6, S7, S8, S9, S10, L1, L2, L3, L4, L5, L6, L7, L8, L9}

    void initNetwork(AppNetConfig appNetConfig);

    boolean isInitialized();

    Bucket getBucket();
    int getRawBucket();
    Map<String, String> getPublicParams();
}
