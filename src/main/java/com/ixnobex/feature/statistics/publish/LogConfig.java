/*
 * Holds upload and buffering settings as a plain object filled in by its nested Builder. The
 * Builder starts from default values, its chained setters replace single fields, and build copies
 * every current field into a new LogConfig. The config's fields are public, so code holding one
 * can still change it after build. StatisticsManager and EventLogRequest read it through
 * ConfigHolder.getConfig().
 */
package com.ixnobex.feature.statistics.publish;

import java.util.Set;

public class LogConfig {
    public String uploadHost;
    public String uploadPath;
    public boolean enableIPC;
    public boolean enableDebug;//是否开启调试
    public Set<String> debugLogFilterKeys;//打印日志是否需要过滤某些key
    public int maxBufferCount;
    /**
     * StatisticsManager uses this as the delay before a partly filled buffer is sent.
     */
    public int reportInterval;

    /**
     * When null, StatisticsManager.putLog skips the main-thread report.
     */
    public IReportCallback callback;

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public boolean isEnableIPC() {
        return enableIPC;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public int getMaxBufferCount() {
        return maxBufferCount;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public IReportCallback getCallback() {
        return callback;
    }

    public Set<String> getDebugLogFilterKeys() {
        return debugLogFilterKeys;
    }

    public static class Builder {
        /**
         * EventLogRequest uses the host as the server URL and the path as the suffix.
         */
        public static final String UOLOAD_HOST = "http://203.0.113.10:8009";
        public static final String UPLOAD_PATH = "/api/app_log/addlogs";

        public String uploadHost = UOLOAD_HOST;//上报Host
        public String uploadPath = UPLOAD_PATH;

        public boolean enableIPC = false;
        public boolean enableDebug = false;//是否开启调试
        /**
         * No default is set, so this stays null unless setDebugLogFilterKeys is called.
         */
        public Set<String> debugLogFilterKeys;//打印日志是否需要过滤某些key

        /**
         * The comment on this default describes it as the maximum count kept locally.
         */
        public int maxBufferCount = 10;//本地存储最大数量
        public int reportInterval = 3000;//上传log时间间隔

        public IReportCallback callback;

        public Builder setUploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public Builder setUploadPath(String uploadPath) {
            this.uploadPath = uploadPath;
            return this;
        }

        public Builder setEnableIPC(boolean enableIPC) {
            this.enableIPC = enableIPC;
            return this;
        }

        public Builder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public Builder setMaxBufferCount(int maxBufferCount) {
            this.maxBufferCount = maxBufferCount;
            return this;
        }

        public Builder setReportInterval(int reportInterval) {
            this.reportInterval = reportInterval;
            return this;
        }

        public Builder setCallback(IReportCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDebugLogFilterKeys(Set<String> debugLogFilterKeys) {
            this.debugLogFilterKeys = debugLogFilterKeys;
            return this;
        }

        /**
         * Values are copied at call time, so later setter calls on the same Builder leave a built
         * config unchanged, though the filter-key Set and the callback object are shared by
         * reference.
         */
        public LogConfig build() {
            LogConfig logConfig = new LogConfig();

            new StringBuilder(uploadHost).append(uploadPath);

            logConfig.uploadHost = uploadHost;
            logConfig.uploadPath = uploadPath;
            logConfig.enableIPC = enableIPC;
            logConfig.enableDebug = enableDebug;
            logConfig.maxBufferCount = maxBufferCount;
            logConfig.reportInterval = reportInterval;
            logConfig.debugLogFilterKeys = debugLogFilterKeys;
            logConfig.callback = callback;

            return logConfig;
        }

    }
}
