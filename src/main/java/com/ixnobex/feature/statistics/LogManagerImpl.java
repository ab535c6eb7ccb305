/*
 * Entry point of the statistics module, registered as a service provider. init() must run before
 * flushLog(), because flushLog() reads the config through ConfigHolder.getConfig(), which throws
 * while no config is set. Flushing goes through IPCHelper when IPC is enabled; otherwise it goes
 * straight to StatisticsManager.
 */
package com.ixnobex.feature.statistics;

import com.ixnobex.feature.statistics.inside.IPCHelper;
import com.ixnobex.feature.statistics.inside.StatisticsManager;
import com.ixnobex.feature.statistics.publish.ISPLogManager;
import com.ixnobex.feature.statistics.publish.LogConfig;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class LogManagerImpl implements ISPLogManager {
    @Override
    public void init(LogConfig config) {
        ConfigHolder.Instance().setConfig(config);
        // Flushes right after storing the config, so anything recorded before init is pushed out.
        flushLog();
    }

    @Override
    public void flushLog() {
        StatisticsUtils.dLog("--flush--log--");
        if (ConfigHolder.getConfig().isEnableIPC()) {
            IPCHelper.flushLog();
        } else {
            // In a secondary process with IPC off, this call does nothing.
            if (IPCHelper.isMainProcess(ConfigHolder.getApplicationContext())) {
                // 单进程只在主进程记录刷新
                StatisticsManager.getInstance().flushLog();
            }
        }
    }
}
