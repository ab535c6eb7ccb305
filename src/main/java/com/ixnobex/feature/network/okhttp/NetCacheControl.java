package com.ixnobex.feature.network.okhttp;

import okhttp3.CacheControl;

/**
 * Cache settings of a request: an OkHttp CacheControl plus whether a cache hit should still be
 * refreshed from the network.
 */
public class NetCacheControl {

    /**
     * Never served from or stored in a cache; every call goes to the network.
     */
    public static Builder newNoCacheOnlyNetwork() {
        Builder builder = new Builder();
        builder.cacheBuilder.noCache().noStore();
        return builder;
    }

    public static class Builder {
        /**
         * After a cache hit, also call the network for fresh data.
         */
        public boolean needUpdateData;
        public final CacheControl.Builder cacheBuilder = new CacheControl.Builder();

        public CacheControl build() {
            return cacheBuilder.build();
        }
    }
}
