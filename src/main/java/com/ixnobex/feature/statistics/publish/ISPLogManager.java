/*
 * Contract for setting up logging from a LogConfig and pushing out buffered logs.
 */
package com.ixnobex.feature.statistics.publish;

public interface ISPLogManager {

    void init(LogConfig logConfig);

    void flushLog();
}
