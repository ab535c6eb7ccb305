package com.ixnobex.feature.base.host;

import java.util.Map;

/**
 * One statistics event: fields are added with put/putAll, then report sends it.
 */
public interface ILogReporter {
    ILogReporter put(String key, String value);

    ILogReporter putAll(Map<String, String> map);

    ILogReporter setPriority(int priority);

    void report();

    /**
     * Reports only in about sample percent of processes.
     */
    void report(int sample);
}
