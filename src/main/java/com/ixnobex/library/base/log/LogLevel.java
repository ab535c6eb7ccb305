package com.ixnobex.library.base.log;

import android.util.Log;

/**
 * Lowest level VLog prints; each level carries its android.util.Log priority.
 */
public enum LogLevel {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
