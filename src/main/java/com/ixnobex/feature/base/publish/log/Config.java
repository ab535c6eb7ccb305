/*
 * Adapts the VLog library to `PLog.IConfig`. `Builder` collects settings and fills in a default
 * file name and directory, and `build()` turns them into a `Config`. `PLog.init` then calls
 * `init()`, which configures VLog and returns a `VLogger` that routes each PLog call to the VLog
 * method for its level. Build and init must both run before messages reach VLog.
 */
package com.ixnobex.feature.base.publish.log;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixnobex.library.base.log.LogAdapter;
import com.ixnobex.library.base.log.LogLevel;
import com.ixnobex.library.base.log.VLog;

import java.io.File;

public class Config implements PLog.IConfig {

    /**
     * Copied from the `Builder` by `build()` and read only by `init()`, so changing them after
     * init does not reconfigure VLog.
     */
    public LogLevel logLevel;
    public int methodCount;
    public LogAdapter logAdapter;
    public String logDir;
    public String logFileName;
    public boolean logToFile;

    @Override
    public PLog.ILogger init() {
        // Each chained call passes one field through unchanged, so a `logLevel` or `logAdapter`
        // left null on the `Builder` reaches VLog as null.
        VLog.init(logDir)
                .methodCount(methodCount)
                .logLevel(logLevel)
                .setLogToFile(logToFile)
                .logAdapter(logAdapter)
                .setLogFileName(logFileName);

        // `VLogger` keeps no state and writes through the global VLog set up just above.
        return new VLogger();
    }

    public static class VLogger implements PLog.ILogger {

        @Override
        public void log(int level, @NonNull String tag, @NonNull String message, Throwable tr, Object... args) {
            // Verbose goes through `debug`, the throwable is passed only for errors, and any level
            // outside the five constants matches no case and is dropped.
            switch (level) {
                case PLog.LogLevel.LEVEL_DEBUG:
                case PLog.LogLevel.LEVEL_VERBOSE:
                    VLog.debug(tag, message, args);
                    break;
                case PLog.LogLevel.LEVEL_INFO:
                    VLog.info(tag, message, args);
                    break;
                case PLog.LogLevel.LEVEL_WARNING:
                    VLog.warn(tag, message, args);
                    break;
                case PLog.LogLevel.LEVEL_ERROR:
                    VLog.error(tag, message, tr, args);
                    break;
            }
        }
    }

    public static class Builder {

        public Context context;

        /**
         * With no setter called, VLog gets level WARN and a method count of 2.
         */
        public LogLevel logLevel = LogLevel.WARN;
        public int methodCount = 2;
        public boolean logToFile;
        public LogAdapter logAdapter;
        public String logDir;
        public String logFileName;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder logAdapter(LogAdapter logAdapter) {
            this.logAdapter = logAdapter;
            return this;
        }

        public Builder logFileName(String logFileName) {
            this.logFileName = logFileName;
            return this;
        }

        /**
         * Stores a directory, not a file path; empty or null makes `build()` fall back to `<files
         * dir>/plog`.
         */
        public Builder logFilePath(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder logMethodCount(int count) {
            this.methodCount = count;
            return this;
        }

        public Builder logToFile() {
            this.logToFile = true;
            return this;
        }

        /**
         * A null or empty name falls back to the process label from `LogUtils`, such as "main" or
         * "push" for a process named "pkg:push".
         */
        private String getLogName(String path) {
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            String name = LogUtils.getCurrentProcessName(context);
            return name;
        }

        private String getLogDir(String path) {
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            File dir = null;
            try {
                // Either a thrown exception or a null result, such as when external storage is
                // unavailable, falls through to the internal files directory.
                dir = context.getExternalFilesDir(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return new File(dir, "plog").getPath();
        }

        /**
         * Defaults are resolved here using the stored `Context`, so the context must still be
         * usable when `build()` is called.
         */
        public Config build() {
            Config config = new Config();
            config.logFileName = getLogName(this.logFileName);
            config.logDir = getLogDir(this.logDir);
            config.logLevel = logLevel;
            config.methodCount = methodCount;
            config.logToFile = logToFile;
            config.logAdapter = logAdapter;
            return config;
        }
    }
}
