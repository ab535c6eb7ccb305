/*
 * Callback that receives the section key, the function key and the matching IFunction.
 */
package com.ixnobex.feature.remoteconfig.publish

interface FunctionUpdateListener {
    fun onUpdate(sectionKey: String, functionKey: String, function: IFunction)
}
