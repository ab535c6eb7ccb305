/*
 * Supplies an update signature key made of a fixed prefix plus the app version, read once from the
 * APK entity at construction.
 */
package com.ixnobex.feature.remoteconfig

import android.content.Context

import com.ixnobex.feature.remoteconfig.publish.IUpdateSignatureKeyProvider
import com.ixnobex.library.base.entity.AppEntity
import com.ixnobex.library.base.utils.AppUtil

internal class DefaultUpdateSignatureKeyProvider(val context: Context) : IUpdateSignatureKeyProvider {

    private val mAppEntity: AppEntity = AppUtil.getApkEntity(context)

    override fun updateSignatureKey(): String {
        return "____signature${mAppEntity.appVer}"
    }
}
