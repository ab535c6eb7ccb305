package com.ixnobex.feature.base.publish;

import com.ixnobex.feature.base.host.ILogReporter;
import com.ixnobex.feature.base.host.ISPStatisticsFactory;

/**
 * Starts a statistics event through the registered ISPStatisticsFactory.
 */
public class StatisticsProxy {
    public static ILogReporter getReporter(String action) {
        return ISPService.getService(ISPStatisticsFactory.class).getReporter(action);
    }
}
