/*
 * Process-wide holder for the statistics module's application context, its LogConfig, the
 * activation data reader and the last known network type. The single instance is created lazily
 * through InnerClass on the first Instance() call, and its constructor pulls the context and
 * services from the host. getConfig() throws until setConfig() has run. setConfig() also raises
 * isInit and opens initCondition, so threads blocked on that condition wake once configuration is
 * present.
 */
package com.ixnobex.feature.statistics;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.ixnobex.feature.base.host.ISPActivationDataReader;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.statistics.publish.LogConfig;
import com.ixnobex.library.base.utils.NetUtils;

import io.github.prototypez.appjoint.AppJoint;

public class ConfigHolder {

    public Context mContex;
    public LogConfig config;

    public ISPActivationDataReader mActivationDataReader;


    /**
     * Once opened by setConfig(), it stays open, so later block() calls return at once.
     */
    public static final ConditionVariable initCondition = new ConditionVariable();
    public static volatile boolean isInit = false;

    /**
     * Runs inside InnerClass initialization, so the host app service must already be registered
     * when Instance() is first called.
     */
    public ConfigHolder() {
        mContex = ISPService.getService(ISPHostApp.class).getApplicationContext();
        mActivationDataReader = AppJoint.service(ISPActivationDataReader.class);
        networkStatus = NetUtils.getNetworkType(mContex);
    }

    public static ConfigHolder Instance() {
        return InnerClass.configHolder;
    }

    public static class InnerClass {
        public static ConfigHolder configHolder = new ConfigHolder();
    }


    public static Context getApplicationContext() {
        return Instance().mContex;
    }

    public void setConfig(LogConfig config) {
        this.config = config;
        isInit = true;
        initCondition.open();
    }

    public static LogConfig getConfig() {
        // Read twice rather than cached in a local, so a concurrent setConfig() between the two
        // reads returns the newer config.
        if (Instance().config == null) {
            throw new RuntimeException("config is Null");
        }
        return Instance().config;
    }

    /**
     * True when there is no activation reader; otherwise false if either the device id or the
     * channel is empty.
     */
    public boolean isInstallOK() {
        if (mActivationDataReader == null) {
            return true;
        }
        if (TextUtils.isEmpty(mActivationDataReader.getDid())
                || TextUtils.isEmpty(mActivationDataReader.getChannel())) {
            return false;
        }
        return true;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Starts with the network type read in the constructor; the get and set methods are
     * synchronized so updates from other threads are seen.
     */
    public String networkStatus;


    public synchronized String getNetworkStatus() {
        return networkStatus;
    }

    public synchronized void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }
}
