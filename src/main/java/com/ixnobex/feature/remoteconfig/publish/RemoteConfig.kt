/*
 * Public entry point for remote config. init passes the same settings to the IPC helper and to the
 * presenter. After that, fetch and reset go through IPCHelper, while function reads, listeners and
 * the last update time go through ConfigPresenter. fetchUpdate, resetConfig and getFunction first
 * pass ConfigPresenter.setting to assertValue, so they depend on init having run. Listener
 * registration does no such check.
 */
package com.ixnobex.feature.remoteconfig.publish

import com.ixnobex.feature.remoteconfig.ConfigPresenter
import com.ixnobex.feature.remoteconfig.assertValue
import com.ixnobex.feature.remoteconfig.ipc.IPCHelper

object RemoteConfig {
    /**
     * Read from ConfigPresenter on every access rather than kept here.
     */
    val lastUpdateTime: Long
        get() = ConfigPresenter.lastUpdateTime

    fun init(configSetting: ConfigSetting) {
        // IPCHelper is set up before ConfigPresenter, and both receive the same settings object.
        IPCHelper.init(configSetting)
        ConfigPresenter.init(configSetting)
    }

    fun fetchUpdate() {
        assertValue(ConfigPresenter.setting, "please call init method first")
        IPCHelper.updateConfig()
    }

    fun resetConfig() {
        assertValue(ConfigPresenter.setting, "please call init method first")
        IPCHelper.resetConfig()
    }

    fun getFunction(sectionKey: String, functionKey: String): IFunction {
        assertValue(ConfigPresenter.setting, "please call init method first")
        return ConfigPresenter.getFunctionByKey(sectionKey, functionKey)
    }

    fun registerFunctionUpdateListener(sectionKey: String, functionKey: String, updateListener: FunctionUpdateListener) {
        ConfigPresenter.registerFunctionUpdateListener(sectionKey, functionKey, updateListener)
    }

    fun unregisterFunctionUpdateListener(sectionKey: String, functionKey: String, updateListener: FunctionUpdateListener) {
        ConfigPresenter.unregisterFunctionUpdateListener(sectionKey, functionKey, updateListener)
    }

    fun registerFetchListener(fetchListener: FetchListener) {
        ConfigPresenter.registerFetchListener(fetchListener)
    }

    fun unregisterFetchListener(fetchListener: FetchListener) {
        ConfigPresenter.unregisterFetchListener(fetchListener)
    }
}
