/*
 * An `IConfig` that fans each message out to a list of `Logger` sinks. `Builder` collects the
 * threshold, the sinks and an optional `LogWrapper`, and `init()` returns an inner `PLogger`. For
 * each call, `PLogger` filters by level, builds the text, passes it through the wrapper, then
 * hands it to every sink in list order. `PLogger` reads the outer fields on each call, so changing
 * them after init changes its behaviour.
 */
package com.ixnobex.feature.base.publish.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PLogConfig implements PLog.IConfig {

    public int logLevel;
    public List<Logger> loggers;

    public LogWrapper logWrapper;

    public static class Builder {

        /**
         * Defaults to 0, which is below every level constant, so everything passes unless it is
         * set.
         */
        public int logLevel;
        public LogWrapper logWrapper;
        public List<Logger> loggers = new ArrayList<>();

        public Builder logLevel(@PLog.LogLevel int level) {
            this.logLevel = level;
            return this;
        }

        public Builder logger(@NonNull Logger logger) {
            // Single adds skip a logger already present by `equals`; the list overload below adds
            // every element without that check.
            if (!loggers.contains(logger)) {
                loggers.add(logger);
            }
            return this;
        }

        public Builder logger(@NonNull List<Logger> loggers) {
            if (!loggers.isEmpty()) {
                this.loggers.addAll(loggers);
            }
            return this;
        }

        public Builder wrapper(@Nullable LogWrapper logWrapper) {
            this.logWrapper = logWrapper;
            return this;
        }

        public PLogConfig build() {
            PLogConfig builder = new PLogConfig();
            builder.logLevel = logLevel;
            // Hands over the builder's own list, so later `logger()` calls on the same builder
            // also reach this config.
            builder.loggers = loggers;
            builder.logWrapper = logWrapper;
            return builder;
        }
    }

    public interface Logger {
        void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable tr);
    }

    public interface LogWrapper {
        CharSequence wrap(StringBuilder builder);
    }

    @Override
    public PLog.ILogger init() {
        return new PLogger();
    }


    public class PLogger implements PLog.ILogger {
        /**
         * Synchronized on the `PLogger` instance, so calls from different threads reach the sinks
         * one message at a time.
         */
        private synchronized void innerLog(int level, @NonNull String tag, @NonNull String message, Throwable tr, Object... args) {
            if (!should(level)) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            if (args == null || args.length == 0) {
                builder.append(message);
            } else {
                // Without '%', args are appended with spaces, and the first `Throwable` becomes
                // `tr` if none was given. For example, "load failed" with args (42, ex) gives
                // "load failed 42" and `tr = ex`. With '%', every arg goes to `String.format`.
                if (!message.contains("%")) {
                    builder.append(message);
                    for (Object object : args) {
                        if (tr == null && object instanceof Throwable) {
                            tr = (Throwable) object;
                        } else {
                            builder.append(" ").append(object);
                        }
                    }
                } else {
                    builder.append(String.format(Locale.ENGLISH, message, args));
                }
            }

            String msg;
            if (logWrapper != null) {
                CharSequence charSequence = logWrapper.wrap(builder);
                // A wrapper returning null suppresses the message for every sink.
                if (charSequence == null) {
                    return;
                }
                msg = charSequence.toString().trim();
            } else {
                msg = builder.toString().trim();
            }

            for (Logger logger : loggers) {
                logger.log(level, tag, msg, tr);
            }
        }

        private boolean should(int level) {
            // With `logLevel` 4, warning (4) and error (5) pass but info (3) is dropped; an empty
            // sink list drops everything.
            return logLevel <= level && loggers.size() > 0;
        }

        @Override
        public void log(int level, @NonNull String tag, @NonNull String message, Throwable tr, Object... args) {
            innerLog(level, tag, message, tr, args);
        }
    }
}
