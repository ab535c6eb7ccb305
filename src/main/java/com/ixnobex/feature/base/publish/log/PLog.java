/*
 * Static logging facade. `init` asks an `IConfig` (`Config` or `PLogConfig` here) for an `ILogger`
 * and stores it. Each level method then forwards the tag, message and args with its level
 * constant. Until `init` runs, every call is written to the Android error log under tag "PLog", so
 * calls made before init are still visible.
 */
package com.ixnobex.feature.base.publish.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class PLog {

    /**
     * Null until `init`; each later `init` call replaces it for all callers.
     */
    public static ILogger mLogger;

    public interface ILogger {
        void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr, Object... args);
    }

    public interface IConfig {
        ILogger init();
    }

    /**
     * Values rise with severity, which `PLogConfig` relies on for its `<=` threshold. SOURCE
     * retention means the annotation only checks ints at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface  LogLevel{
        int LEVEL_VERBOSE = 1;
        int LEVEL_DEBUG = 2;
        int LEVEL_INFO = 3;
        int LEVEL_WARNING = 4;
        int LEVEL_ERROR = 5;
    }

    public static void init(IConfig config) {
        mLogger = config.init();
    }

    public static void v(String tag, String msg, Object... args) {
        if (mLogger == null) {
            // The caller's tag is dropped here and the message is formatted locally, because no
            // logger exists to do it.
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_VERBOSE, tag, msg, null, args);
    }

    public static void d(String tag, String msg, Object... args) {
        if (mLogger == null) {
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_DEBUG, tag, msg, null, args);
    }

    public static void i(String tag, String msg, Object... args) {
        if (mLogger == null) {
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_INFO, tag, msg, null, args);
    }

    public static void w(String tag, String msg, Object... args) {
        if (mLogger == null) {
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_WARNING, tag, msg, null, args);
    }

    public static void e(String tag, String msg, Object... args) {
        if (mLogger == null) {
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_ERROR, tag, msg, null, args);
    }

    /**
     * The only overload that carries a throwable; every other method passes null.
     */
    public static void e(String tag, String msg, Throwable tr, Object... args) {
        if (mLogger == null) {
            Log.e("PLog", "PLog not init " + formatLog(msg, args));
            return;
        }
        mLogger.log(LogLevel.LEVEL_ERROR, tag, msg, tr, args);
    }

    /**
     * Uses the English locale so numbers format the same on every device. With no args the message
     * is returned as is, so a lone '%' is not parsed. With args, a bad pattern throws
     * `IllegalFormatException`.
     */
    public static String formatLog(String msg, Object... args) {
        if (args != null && args.length != 0) {
            return String.format(Locale.ENGLISH, msg, args);
        }
        return msg;
    }

}
