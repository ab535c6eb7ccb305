/*
 * A `PLogConfig.Logger` sink that appends each message to a file through `LogToFile` on one
 * background thread. The directory is handed over in the constructor, and the file name is passed
 * with each write. Writes queue in call order, and a flush is scheduled 5 seconds after the most
 * recent message.
 */
package com.ixnobex.feature.base.publish.log.impl;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.log.LogUtils;
import com.ixnobex.feature.base.publish.log.PLogConfig;
import com.ixnobex.library.base.log.LogToFile;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FileLogger implements PLogConfig.Logger {

    /**
     * A single thread runs writes and flushes one at a time in submission order.
     */
    public final ScheduledExecutorService sThread = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture scheduledFlush;
    public File logFile;

    public FileLogger(File logFile) {
        this.logFile = logFile;
        LogToFile.setLogPath(logFile.getParent());
    }

    @Override
    public void log(final int level, @NonNull final String tag, @NonNull final String message, @Nullable final Throwable tr) {
        // The timestamp is taken on the caller's thread, so a queued entry keeps the time it was
        // logged, not the time it was written.
        final long time = System.currentTimeMillis();
        sThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Line format is "tag:message", plus " error=<trace>" when there is a
                    // throwable; the trace is empty for chains with an `UnknownHostException`.
                    StringBuilder sb = new StringBuilder(tag);
                    sb.append(":");
                    sb.append(message);

                    if (tr != null) {
                        sb.append(" error=");
                        sb.append(LogUtils.getStackTraceString(tr));
                    }

                    LogToFile.writeLogToFile(logFile.getName(), sb.toString(), false, time);
                } catch (IOException e) {
                    Log.e("LoggerPrinter", e.toString());
                }
            }
        });
        // Each message cancels the pending flush and schedules a new one, so a steady stream of
        // messages less than 5000 ms apart postpones the flush until the stream pauses. Passing
        // false lets a flush already running finish.
        if (scheduledFlush != null) {
            scheduledFlush.cancel(false);
        }
        scheduledFlush = sThread.schedule(new Runnable() {
            @Override
            public void run() {
                LogToFile.flush();
            }
        }, 5000, TimeUnit.MILLISECONDS);
    }


}
