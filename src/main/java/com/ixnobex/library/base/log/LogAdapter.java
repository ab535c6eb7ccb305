package com.ixnobex.library.base.log;

/**
 * Where VLog sends a line instead of logcat. priority is an android.util.Log priority.
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
