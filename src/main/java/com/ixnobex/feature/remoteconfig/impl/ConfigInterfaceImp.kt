/*
 * Serves remote config to the host through the ISPRemoteConfig service contract. getRemoteConfig
 * fetches the IFunction for a section and function pair from RemoteConfig and wraps it in
 * ConfigAdapter, which forwards each typed read to that IFunction.
 */
package com.ixnobex.feature.remoteconfig.impl

import com.ixnobex.feature.base.host.IConfigReader
import com.ixnobex.feature.base.host.ISPRemoteConfig
import com.ixnobex.feature.remoteconfig.publish.IFunction
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class ConfigInterfaceImp : ISPRemoteConfig {

    override fun getRemoteConfig(sectionKey: String, functionKey: String): IConfigReader {
        val config = RemoteConfig.getFunction(sectionKey, functionKey)
        return ConfigAdapter(
            config
        )
    }

    /**
     * Keeps no state apart from the wrapped IFunction, so each read goes through to it.
     */
    class ConfigAdapter(val config: IFunction) : IConfigReader {
        override fun getInt(key: String, defaultValue: Int): Int {
            return config.getInt(key, defaultValue)
        }

        override fun getDouble(key: String, defaultValue: Double): Double {
            return config.getDouble(key, defaultValue)
        }

        override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return config.getBoolean(key, defaultValue)
        }

        override fun getString(key: String, defaultValue: String?): String? {
            // A null default is turned into an empty string, so a missing key yields an empty
            // string instead of null.
            return config.getString(key, defaultValue ?: "")
        }

        override fun getLong(key: String, defaultValue: Long): Long {
            return config.getLong(key, defaultValue)
        }
    }

}
