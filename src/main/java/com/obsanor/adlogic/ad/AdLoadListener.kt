/*
 * Callback base whose empty defaults let subclasses override only the events they need.
 */
package com.obsanor.adlogic.ad

abstract class AdLoadListener {
    open fun onLoadStart(id: String) {}

    open fun onLoadSuccess(id: String) {}

    open fun onLoadError(id: String, errorCode: Int, errorMsg: String) {}
}
