/*
 * Configures the statistics log manager and exposes reporter lookup and flushing. init builds one
 * LogConfig whose settings depend on RunTime.isDebug, then hands it to the ISPLogManager service;
 * flush asks that same service to push pending logs.
 */
package com.obsanor.report.stat;

import com.ixnobex.feature.base.host.ILogReporter;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.statistics.publish.ISPLogManager;
import com.ixnobex.feature.statistics.publish.LogConfig;
import com.ixnobex.library.base.statistics.LogKeys;
import com.obsanor.base.RunTime;
import com.obsanor.report.now.ReportCallback;

public class ReportHelper {

    public static void init() {
        LogConfig.Builder builder;
        // Debug builds set no upload host or path and turn debug output on; release builds set
        // both and turn it off. Both attach a ReportCallback and the same filter keys.
        if (RunTime.isDebug) {
            builder = new LogConfig.Builder()
                .setCallback(new ReportCallback())
                .setEnableDebug(true)
                .setDebugLogFilterKeys(LogKeys.CMM_KEYS);
        } else {
            builder = new LogConfig.Builder()
                .setCallback(new ReportCallback())
                .setUploadHost("https://logs.example/")
                .setUploadPath("api/log/addlogs")
                .setEnableDebug(false)
                .setDebugLogFilterKeys(LogKeys.CMM_KEYS);
        }
        LogConfig config = builder.build();
        ISPLogManager logManager = ISPService.getService(ISPLogManager.class);
        logManager.init(config);

    }

    /**
     * Looks up a named reporter through StatisticsProxy; no shown code here ties this lookup to
     * init.
     */
    public static ILogReporter getReporter(String name) {
        return StatisticsProxy.getReporter(name);
    }
    public static void flush() {
        ISPService.getService(ISPLogManager.class).flushLog();
    }

}
