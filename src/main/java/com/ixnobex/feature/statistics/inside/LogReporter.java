/*
 * Builds one statistics event as a map of strings, and each instance is used for a single event.
 * The constructor fills in the standard fields: action, time, network, a random id and the app
 * version. put, putAll and setPriority chain to add more. report sends the map over IPC when the
 * config enables it. Otherwise it goes straight to StatisticsManager, but only from the main
 * process.
 */
package com.ixnobex.feature.statistics.inside;

import android.text.TextUtils;

import com.ixnobex.feature.base.host.ILogReporter;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LogReporter implements ILogReporter {


    public static final String KEY_LOG_ID = "log_id";

    public HashMap<String, String> logMap;
    public int priority = 0;

    public LogReporter(String actionName) {

        if (logMap == null) {
            logMap = new HashMap<>();
        }
        logMap.put("action", actionName);
        logMap.put("logtime", String.valueOf(System.currentTimeMillis()));
        logMap.put("net", ConfigHolder.Instance().getNetworkStatus());
        logMap.put(KEY_LOG_ID, UUID.randomUUID().toString());
        logMap.put("ver", StatisticsUtils.getVersion(ConfigHolder.getApplicationContext()));
        logMap.put("verc", StatisticsUtils.getVersionCode(ConfigHolder.getApplicationContext()));

    }

    @Override
    public LogReporter put(String key, String value) {
        // Only the two-character sequence slash plus newline is removed; a bare newline stays in
        // the value.
        if (!TextUtils.isEmpty(value))
            value = value.replace("/\n", "");

        // A later put or putAll under the same key overwrites a standard field set in the
        // constructor.
        logMap.put(key, value);
        return this;
    }


    @Override
    public LogReporter putAll(Map<String, String> map) {
        if (map == null) {
            return this;
        }
        logMap.putAll(map);
        return this;
    }

    @Override
    public LogReporter setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Drawn once per class load, in 1..100, so the sampling decision is shared by every report in
     * the process. With sample 30, a process draws either all sampled events or none.
     */
    public static final int randomNum = (int) (Math.random() * 100) + 1;

    @Override
    public void report(int sample) {
        if (randomNum > sample)
            return;

        report();
    }

    @Override
    public void report() {
        if (ConfigHolder.getConfig().isEnableIPC()) {

            IPCHelper.putLog(logMap, priority);

        } else if (IPCHelper.isMainProcess(ConfigHolder.getApplicationContext())) {

            StatisticsManager.getInstance().putLog(logMap, priority);

        }
    }


}
