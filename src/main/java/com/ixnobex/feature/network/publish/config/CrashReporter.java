package com.ixnobex.feature.network.publish.config;

/**
 * Receives unexpected (non-IO) exceptions thrown inside the OkHttp chain.
 */
public interface CrashReporter {

    void report(Throwable throwable, String msg);
}
