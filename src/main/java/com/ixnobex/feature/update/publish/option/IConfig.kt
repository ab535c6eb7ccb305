/*
 * Exposes one update configuration: enable flag, package and target version, last version name and
 * code, dialog text, banner, store link, download URL and force flag.
 */
package com.ixnobex.feature.update.publish.option

import com.ixnobex.feature.update.bean.TargetVersion

interface IConfig {

    fun isEnable(): Boolean
    fun getPackageName(): String
    fun getTargetVersion(): TargetVersion
    fun lastVersionName(): String
    fun lastVersionCode(): Long
    fun getTitle(): String
    fun getDescription(): String
    fun getGPLink(): String
    fun getDownloadUrl(): String
    fun isForceUpdate(): Boolean
    fun getBannerUrl(): String?
}
