/*
 * Settings handed to the manager's initAd and usually made with the nested Builder. build copies
 * the builder's fields and applies two defaults: logging turns on whenever debug is on, and a pool
 * size of zero or less becomes 1. The manager reads the config URL, the adapter factory, the debug
 * flag and the time rules from it.
 */
package com.ixnobex.feature.ad.mediator.publish;

import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapterFactory;
import com.ixnobex.feature.ad.mediator.times.AdTimesConfig;

import java.util.List;

public class AdConfig {

    public boolean debug = false;
    public String configUrl;
    /**
     * Passed unchanged to every loader that createAdLoader makes.
     */
    public IAdAdapterFactory adAdapterFactory;
    public boolean randomUpload;
    public boolean isShowLog = false;
    public int poolsMaxNum;
    /**
     * Passed to AdTimesHelper only when it is non-empty.
     */
    public List<AdTimesConfig> adTimesConfigs;
    public long timeout = 0;

    public IAdAdapterFactory getAdAdapterFactory() {
        return adAdapterFactory;
    }

    public List<AdTimesConfig> getAdTimesConfigs() {
        return adTimesConfigs;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * At least 1 whenever the object came from build.
     */
    public int getPoolsMaxNun() {
        return poolsMaxNum;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRandomUpload() {
        return randomUpload;
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    public static final class Builder {
        public boolean debug = false;
        public String configUrl;
        /**
         * Defaults to true here, while an AdConfig made with new leaves it false.
         */
        public boolean randomUpload = true;
        public boolean isShowLog = false;
        public int poolsMaxNum;
        public IAdAdapterFactory adAdapterFactory;
        public List<AdTimesConfig> adTimesConfigs;
        public long timeout = 0;

        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.debug = this.debug;
            config.configUrl = this.configUrl;
            config.adAdapterFactory = this.adAdapterFactory;
            config.randomUpload = this.randomUpload;

            // Example: setDebug(true) without setShowLog gives isShowLog true, and
            // setShowLog(true) keeps logging on even with debug false. The builder's own field
            // changes too, so a second build sees the adjusted value.
            if (!isShowLog) {
                isShowLog = debug;
            }

            config.isShowLog = isShowLog;

            // Example: 0 or -3 becomes 1, and 4 stays 4.
            if (poolsMaxNum <= 0) {
                poolsMaxNum = 1;
            }
            config.poolsMaxNum = poolsMaxNum;
            // The list is shared by reference, not copied.
            config.adTimesConfigs = adTimesConfigs;
            config.timeout = timeout;

            return config;
        }

        public Builder setAdAdapterFactory(IAdAdapterFactory factory) {
            this.adAdapterFactory = factory;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;

        }

        public Builder setPoolsMaxNum(int num) {
            this.poolsMaxNum = num;
            return this;
        }


        public Builder setRandomUpload(boolean randomUpload) {
            this.randomUpload = randomUpload;
            return this;
        }

        public Builder setShowLog(boolean showLog) {
            this.isShowLog = showLog;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setTimesConfigs(List<AdTimesConfig> configs) {
            this.adTimesConfigs = configs;
            return this;
        }

    }
}
