package com.ixnobex.library.base.log;

import android.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * Static logger. Lines below the set level are dropped; the rest go to the LogAdapter, or to
 * logcat when none is set, and, with logToFile, to the log file through LogToFile.
 * <p>
 * Messages are formatted like PLog: with no arguments the message is kept as is; if it contains
 * '%' it is a format string (English locale); otherwise the arguments are appended, space
 * separated, e.g. ("load", 3) gives "load 3".
 */
public class VLog {

    private static final String DEFAULT_TAG = "VLog";

    private static final Settings sSettings = new Settings();

    /**
     * Sets the log directory and returns the settings for chained setup.
     */
    public static Settings init(String logDir) {
        LogToFile.setLogPath(logDir);
        return sSettings;
    }

    public static class Settings {
        private int methodCount;
        private LogLevel logLevel = LogLevel.DEBUG;
        private boolean logToFile;
        private LogAdapter logAdapter;
        private String logFileName;

        /**
         * How many caller stack lines to append to each message; 0 appends none.
         */
        public Settings methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Settings logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Settings setLogToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Settings logAdapter(LogAdapter logAdapter) {
            this.logAdapter = logAdapter;
            return this;
        }

        /**
         * Name of the file in the log directory that lines are written to.
         */
        public Settings setLogFileName(String logFileName) {
            this.logFileName = logFileName;
            return this;
        }
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, DEFAULT_TAG, message, null, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, DEFAULT_TAG, message, null, args);
    }

    public static void e(Throwable tr, String message, Object... args) {
        log(Log.ERROR, DEFAULT_TAG, message, tr, args);
    }

    public static void debug(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, message, null, args);
    }

    public static void info(String tag, String message, Object... args) {
        log(Log.INFO, tag, message, null, args);
    }

    public static void warn(String tag, String message, Object... args) {
        log(Log.WARN, tag, message, null, args);
    }

    /**
     * The tag's toString is used, so any tag object (a String, or LogUtil's Tag) works.
     */
    public static void error(Object tag, String message, Object... args) {
        log(Log.ERROR, String.valueOf(tag), message, null, args);
    }

    public static void error(String tag, String message, Throwable tr, Object... args) {
        log(Log.ERROR, tag, message, tr, args);
    }

    private static void log(int priority, String tag, String message, Throwable tr, Object... args) {
        Settings settings = sSettings;
        if (priority < settings.logLevel.priority) {
            return;
        }
        StringBuilder sb = new StringBuilder(format(message, args));
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        appendCallers(sb, settings.methodCount);
        String line = sb.toString();

        if (settings.logAdapter != null) {
            settings.logAdapter.log(priority, tag, line);
        } else {
            Log.println(priority, tag, line);
        }
        if (settings.logToFile) {
            try {
                LogToFile.writeLogToFile(settings.logFileName, tag + ": " + line, true, System.currentTimeMillis());
            } catch (IOException e) {
                Log.e(DEFAULT_TAG, "write log file failed", e);
            }
        }
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        if (message.contains("%")) {
            return String.format(Locale.ENGLISH, message, args);
        }
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    /**
     * Appends the first count stack frames outside VLog, one "at ..." line each.
     */
    private static void appendCallers(StringBuilder sb, int count) {
        if (count <= 0) {
            return;
        }
        int shown = 0;
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (element.getClassName().equals(VLog.class.getName())) {
                continue;
            }
            sb.append("\n\tat ").append(element);
            if (++shown >= count) {
                break;
            }
        }
    }
}
