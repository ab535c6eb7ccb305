/*
 * A `PLogConfig.Logger` sink that writes each message to the Android log at the matching priority.
 */
package com.ixnobex.feature.base.publish.log.impl;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.log.PLog;
import com.ixnobex.feature.base.publish.log.PLogConfig;

public class AndroidLogger implements PLogConfig.Logger {

    @Override
    public void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr) {
        // The throwable reaches logcat only at error level; debug and any unknown level use
        // `Log.d`.
        switch (level) {
            case PLog.LogLevel.LEVEL_VERBOSE:
                Log.v(tag, message);
                break;
            case PLog.LogLevel.LEVEL_INFO:
                Log.i(tag, message);
                break;
            case PLog.LogLevel.LEVEL_WARNING:
                Log.w(tag, message);
                break;
            case PLog.LogLevel.LEVEL_ERROR:
                Log.e(tag, message, tr);
                break;
            case PLog.LogLevel.LEVEL_DEBUG:
            default:
                Log.d(tag, message);
                break;
        }
    }
}
