/*
 * Holds the network settings that the rest of the module reads through NetworkManager's config.
 * Instances come only from Builder.build, because the constructor is private. Callers fill the
 * Builder through its config methods, and build copies every field across, insists on a
 * ParamProvider, and supplies a default crypto when decoding is on but no decoder was given. The
 * fields stay public and mutable after building, and the list fields share the very list objects
 * the caller passed, so later edits to those lists show here.
 */
package com.ixnobex.feature.network.publish.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixnobex.feature.base.host.IDataCrypto;
import com.ixnobex.feature.base.publish.crypto.CryptoHelper;

import java.util.List;

import okhttp3.Interceptor;

public class AppNetConfig
{
    public String appIdentity;

    public boolean decodeRespEnable;
    /**
     * -1 is the default when no debug bucket is chosen.
     */
    public int debugBucketID = -1;

    public boolean logReportEnable;
    public int logIntervalTime;
    public int logReportPercent;
    public String logReportHost;
    public String logReportApi;

    public ParamProvider paramProvider;
    public CrashReporter crashReporter;
    public IDataCrypto dataCrypto;
    public List<String> cacheFilterParams;
    public List<Interceptor> commonInterceptors;
    public boolean enableDebug;

    public String getAppIdentity()
    {
        return appIdentity;
    }

    public List<String> getCacheFilterParams()
    {
        return cacheFilterParams;
    }

    /**
     * May be null when customInterceptors was never called; RetrofitBuilder checks for that.
     */
    @Nullable
    public List<Interceptor> getCommonInterceptors()
    {
        return commonInterceptors;
    }

    public CrashReporter getCrashReporter()
    {
        return crashReporter;
    }

    public IDataCrypto getDataCrypto()
    {
        return dataCrypto;
    }

    public int getDebugBucketID()
    {
        return debugBucketID;
    }

    public int getLogIntervalTime()
    {
        return logIntervalTime;
    }

    public String getLogReportApi()
    {
        return logReportApi;
    }

    public String getLogReportHost()
    {
        return logReportHost;
    }

    public int getLogReportPercent()
    {
        return logReportPercent;
    }

    public ParamProvider getParamProvider()
    {
        return paramProvider;
    }

    public boolean isDecodeRespEnable()
    {
        return decodeRespEnable;
    }
    public boolean isEnableDebug()
    {
        return enableDebug;
    }
    public boolean isLogReportEnable()
    {
        return logReportEnable;
    }

    private AppNetConfig()
    {

    }

    public static final class Builder
    {
        public String appIdentity;

        /**
         * Decoding is on by default, so build supplies CryptoHelper's crypto unless
         * configDecodeResp(false) is called or a decoder is given.
         */
        public boolean decodeRespEnable = true;
        public boolean logReportEnable = false;

        public ParamProvider paramProvider;
        public IDataCrypto dataCrypto;

        public int logIntervalTime;
        public int logReportPercent;
        public String logReportHost;
        public String logReportApi;
        public int debugBucketID = -1;

        public List<String> cacheFilterParams;
        public List<Interceptor> commonInterceptors;

        public CrashReporter crashReporter;
        public boolean enableDebug;

        public Builder(String appIdentity)
        {
            this.appIdentity = appIdentity;
        }

        public AppNetConfig build()
        {
            // A missing ParamProvider is the only case build rejects.
            if (paramProvider == null)
                throw new IllegalArgumentException("ParamProvider is null");
            AppNetConfig appNetConfig = new AppNetConfig();
            appNetConfig.appIdentity = appIdentity;
            appNetConfig.decodeRespEnable = decodeRespEnable;
            appNetConfig.logReportEnable = logReportEnable;
            appNetConfig.logIntervalTime = logIntervalTime;
            appNetConfig.logReportPercent = logReportPercent;
            appNetConfig.logReportHost = logReportHost;
            appNetConfig.logReportApi = logReportApi;
            appNetConfig.paramProvider = paramProvider;
            appNetConfig.crashReporter = crashReporter;
            appNetConfig.dataCrypto = dataCrypto;
            appNetConfig.cacheFilterParams = cacheFilterParams;
            appNetConfig.commonInterceptors = commonInterceptors;
            appNetConfig.enableDebug = enableDebug;

            // The default crypto is filled in only when decoding is on. With decoding off and no
            // decoder, getDataCrypto stays null, and RetrofitBuilder then adds no decode
            // interceptor.
            if(appNetConfig.decodeRespEnable && appNetConfig.dataCrypto == null)
            {
                appNetConfig.dataCrypto = CryptoHelper.getDataCrypto();
            }

            appNetConfig.debugBucketID = debugBucketID;
            return appNetConfig;
        }

        public Builder configCacheFilterParams(List<String> cacheFilterParams)
        {
            this.cacheFilterParams = cacheFilterParams;
            return this;
        }

        public Builder configCrashReporter(CrashReporter crashReporter)
        {
            this.crashReporter = crashReporter;
            return this;
        }

        public Builder configDecodeResp(boolean enable)
        {
            decodeRespEnable = enable;
            return this;
        }

        public Builder configDecoder(IDataCrypto decoder)
        {
            // A null decoder is ignored and leaves earlier settings intact; a non-null one also
            // turns decoding on. Calling configDecodeResp(false) afterwards turns the flag off but
            // keeps this decoder, so getDataCrypto still returns it.
            if (decoder == null)
                return this;
            decodeRespEnable = true;
            dataCrypto = decoder;
            return this;
        }

        public Builder configLogReport(int logIntervalTime, int logReportPercent, String logReportHost, String logReportApi)
        {
            // TextUtils.isEmpty treats an empty string like null, so either blank value throws;
            // the interval and percent are stored without checks.
            if (TextUtils.isEmpty(logReportHost) || TextUtils.isEmpty(logReportApi))
            {
                throw new NullPointerException("The logReportHost or logReportApi can't be null!");
            }
            // Log reporting is switched on only through this method.
            logReportEnable = true;
            this.logIntervalTime = logIntervalTime;
            this.logReportPercent = logReportPercent;
            this.logReportHost = logReportHost;
            this.logReportApi = logReportApi;
            return this;
        }

        public Builder configParamProvider(ParamProvider paramProvider)
        {
            this.paramProvider = paramProvider;
            return this;
        }

        public Builder customInterceptors(List<Interceptor> commonInterceptors)
        {
            this.commonInterceptors = commonInterceptors;
            return this;
        }

        public Builder debugBucketID(int bucketID)
        {
            debugBucketID = bucketID;
            return this;
        }

        public Builder enableDebug(boolean enableDebug)
        {
            this.enableDebug = enableDebug;
            return this;
        }
    }
}
