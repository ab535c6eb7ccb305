package com.ixnobex.feature.network.okhttp;

/**
 * A request that may only be answered from the cache found no cached response.
 */
public class NoCacheException extends Exception {

    public NoCacheException(String message) {
        super(message);
    }
}
