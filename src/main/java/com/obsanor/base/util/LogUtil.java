/*
 * Sends log messages to VLog under tags that start with "WGo_", and offers Print helpers that
 * write straight to android.util.Log only while LOG_DEBUG is set. String-tag overloads add the
 * prefix on every call with no length limit. Tag objects build the prefixed, shortened tag once
 * and reuse it.
 */
package com.obsanor.base.util;

import android.util.Log;

import androidx.annotation.Nullable;

import com.ixnobex.library.base.log.VLog;

public class LogUtil {
    public static final Tag ERROR_TAG = new Tag("Error");
    /**
     * Set once when the class loads, from whether the "WGo_" tag is loggable at VERBOSE. It is
     * public and not final, so code may change it at runtime, and every Print call reads the
     * current value.
     */
    public static boolean LOG_DEBUG = android.util.Log.isLoggable(Tag.LOG_TAG_PREFIX, Log.VERBOSE);

    public static boolean isLogDebug() {
        return LOG_DEBUG;
    }

    public static void d(String tag, String msg) {
        VLog.debug(Tag.LOG_TAG_PREFIX + tag, msg);
    }

    public static void d(Tag tag, String msg) {
        VLog.debug(tag.toString(), msg);
    }

    public static void e(String tag, String msg) {
        VLog.error(Tag.LOG_TAG_PREFIX + tag, msg);
    }

    public static void e(Tag tag, String msg) {
        VLog.error(tag.toString(), msg);
    }

    public static void i(String tag, String msg) {
        VLog.info(Tag.LOG_TAG_PREFIX + tag, msg);
    }

    public static void i(Tag tag, String msg) {
        VLog.info(tag.toString(), msg);
    }

    /**
     * A null throwable logs an empty message under ERROR_TAG, whose text is "WGo_Error".
     */
    public static void e(@Nullable Throwable t) {
        VLog.error(ERROR_TAG, t == null?"":t.getLocalizedMessage());
    }

    public static final class Tag {
        public static final String LOG_TAG_PREFIX = "WGo_";
        /**
         * 23 - 4 = 19, so a prefixed tag is at most 23 characters long.
         */
        public static final int MAX_TAG_LEN = 23 - LOG_TAG_PREFIX.length();
        public final String tag;

        public Tag(String tag) {
            // A 25-character tag gives endIndex 6 and keeps its first 19 characters. A null tag
            // throws here.
            int endIndex = tag.length() - MAX_TAG_LEN;
            String actualTag = endIndex > 0 ? tag.substring(0, MAX_TAG_LEN) : tag;
            this.tag = LOG_TAG_PREFIX + actualTag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public static class Print {

        /**
         * Each Print method returns 0 without logging while debug logging is off. String.valueOf
         * turns a null message into "null".
         */
        public static int d(Tag tag, String msg) {
            if (isLogDebug()) {
                return Log.d(tag.toString(), String.valueOf(msg));
            }
            return 0;
        }

        public static int i(Tag tag, String msg) {
            if (isLogDebug()) {
                return android.util.Log.i(tag.toString(), String.valueOf(msg));
            }
            return 0;
        }

        public static int w(Tag tag, String msg) {
            if (isLogDebug()) {
                return android.util.Log.w(tag.toString(), String.valueOf(msg));
            }
            return 0;
        }

        public static int e(Tag tag, String msg) {
            if (isLogDebug()) {
                return android.util.Log.e(tag.toString(), String.valueOf(msg));
            }
            return 0;
        }
    }
}
