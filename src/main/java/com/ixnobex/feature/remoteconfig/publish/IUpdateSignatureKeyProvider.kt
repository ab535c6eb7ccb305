/*
 * Supplies the signature key string that ConfigSetting stores.
 */
package com.ixnobex.feature.remoteconfig.publish

interface IUpdateSignatureKeyProvider {
    fun updateSignatureKey(): String
}
