/*
 * Reads the update settings from remote config on every call, without caching. The enable flag and
 * the target version come from the "switch" function of the "update" section. The version name and
 * code, texts, links and force flag come from its "config" function. toString gathers every value
 * into one string by calling each getter.
 */
package com.ixnobex.feature.update.impl

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.ixnobex.feature.update.bean.TargetVersion
import com.ixnobex.feature.update.publish.option.IConfig

class DefaultUpdateConfigImpl : IConfig {

    companion object {
        /**
         * Section name shared by both function groups read below.
         */
        const val KEY_SECTION = "update"

        /**
         * Function that holds the version details, texts and links.
         */
        const val KEY_CONFIG_FUNCTION = "config"

        /**
         * Function that holds only the enable flag and the target version.
         */
        const val KEY_SWITCH_FUNCTION = "switch"

        const val KEY_TARGET_VERSION = "target_version"

        const val KEY_VERSION_NAME = "version_name"

        const val KEY_VERSION_CODE = "version_code"

        const val KEY_DESCRIPTION = "description"

        const val KEY_BANNER_URL = "banner_url"

        const val KEY_DOWNLOAD_URL = "download_url"

        const val KEY_PACKAGE_NAME = "package_name"

        const val KEY_TITLE = "title"

        const val KEY_GP_LINK = "gp_link"

        const val KEY_FORCE_UPDATE = "force_update"

        const val KEY_ENABLE = "enable"

    }

    /**
     * Enabled only when the stored integer is exactly 1.
     */
    override fun isEnable(): Boolean {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_SWITCH_FUNCTION)
            .getInt(KEY_ENABLE) == 1
    }

    /**
     * A default TargetVersion with zero bounds and no codes is passed as the fallback, and
     * isTarget on that default matches only version code 0.
     */
    override fun getTargetVersion(): TargetVersion {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_SWITCH_FUNCTION)
            .getObject(KEY_TARGET_VERSION,
            TargetVersion::class.java, TargetVersion()
        )!!
    }

    override fun lastVersionName(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_VERSION_NAME)
    }

    override fun lastVersionCode(): Long {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getLong(KEY_VERSION_CODE)
    }

    override fun getDescription(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_DESCRIPTION)
    }

    override fun getDownloadUrl(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_DOWNLOAD_URL)
    }

    override fun getBannerUrl(): String? {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_BANNER_URL)
    }

    override fun getTitle(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_TITLE)
    }

    override fun getPackageName(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_PACKAGE_NAME)
    }

    override fun getGPLink(): String {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getString(KEY_GP_LINK)
    }

    /**
     * Reads a boolean, unlike isEnable, which compares an integer.
     */
    override fun isForceUpdate(): Boolean {
        return RemoteConfig.getFunction(KEY_SECTION, KEY_CONFIG_FUNCTION)
            .getBoolean(KEY_FORCE_UPDATE)
    }

    /**
     * Each getter does a fresh remote config read, so the values shown are taken at slightly
     * different moments.
     */
    override fun toString(): String {
        return buildString {
            append("{")
            append("enable=" + isEnable() + "\n")
            append("target_version=${getTargetVersion()}" + "\n")
            append("version_name=${lastVersionName()}" + "\n")
            append("version_code=${lastVersionCode()}" + "\n")
            append("description=${getDescription()}" + "\n")
            append("banner_url=${getBannerUrl()}" + "\n")
            append("download_url=${getDownloadUrl()}" + "\n")
            append("title=${getTitle()}" + "\n")
            append("gp_link=${getGPLink()}" + "\n")
            append("force_update=${isForceUpdate()}" + "\n")
            append("}")
        }
    }
}
