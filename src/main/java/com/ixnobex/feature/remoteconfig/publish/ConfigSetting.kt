/*
 * Carries the remote-config settings. Callers fill a Builder through its chainable setters, then
 * build() passes the builder to the private constructor. The constructor hands the host, path and
 * interval checks to assertValue and then copies the values. When no signature key provider was
 * set, a default one is made from the application context.
 */
package com.ixnobex.feature.remoteconfig.publish

import android.content.Context
import com.ixnobex.feature.remoteconfig.DefaultUpdateSignatureKeyProvider
import com.ixnobex.feature.remoteconfig.assertValue

class ConfigSetting private constructor(settingBuilder: Builder) {
    /**
     * Taken from applicationContext, so the stored context is the process-wide one even when an
     * Activity is given to the builder.
     */
    val context: Context = settingBuilder.context.applicationContext
    var serverHost: String?
    var serverPath: String?
    val fetchIntervalInSeconds: Long
    var updateSignatureKeyProvider: IUpdateSignatureKeyProvider

    init {
        // All three conditions go to assertValue before any field is copied from the builder.
        assertValue(settingBuilder.serverHost.isNullOrEmpty(), "serverHost can't empty!")
        assertValue(settingBuilder.serverPath.isNullOrEmpty(), "serverPath can't empty!")
        assertValue(settingBuilder.fetchIntervalInSeconds <= 0, "ConfigSetting fetchIntervalInSeconds need > 0")
        serverHost = settingBuilder.serverHost
        serverPath = settingBuilder.serverPath
        fetchIntervalInSeconds = settingBuilder.fetchIntervalInSeconds
        updateSignatureKeyProvider = settingBuilder.updateSignatureKeyProvider
            ?: DefaultUpdateSignatureKeyProvider(context)
    }

    class Builder(val context: Context) {
        var serverHost: String? = null
        var serverPath: String? = null
        var debugModeEnabled: Boolean = false
        /**
         * Defaults to 30 * 60 = 1800 seconds, or 30 minutes.
         */
        var fetchIntervalInSeconds: Long = 30 * 60
        var updateSignatureKeyProvider: IUpdateSignatureKeyProvider? = null

        fun configServerHost(host: String): Builder {
            serverHost = host
            return this
        }

        fun configServerPath(path: String): Builder {
            serverPath = path
            return this
        }

        fun fetchIntervalInSeconds(interval: Long): Builder {
            fetchIntervalInSeconds = interval
            return this
        }

        fun updateSignatureKeyProvider(updateSignatureKeyProvider: IUpdateSignatureKeyProvider): Builder {
            this.updateSignatureKeyProvider = updateSignatureKeyProvider
            return this
        }

        fun build(): ConfigSetting {
            return ConfigSetting(this)
        }
    }
}
