package com.ixnobex.feature.base.host;

/**
 * Creates a reporter for the event named path.
 */
public interface ISPStatisticsFactory {
    ILogReporter getReporter(String path);
}
