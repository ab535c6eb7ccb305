/*
 * Single-method callback that is handed a Boolean result when it finishes.
 */
package com.ixnobex.feature.remoteconfig.publish

interface FetchListener {
    fun onFinish(result: Boolean)
}
