/*
 * Runs a block at once when the network is connected. Otherwise it registers a broadcast receiver
 * for connectivity changes, which runs the block on the first broadcast received while connected
 * and then unregisters itself.
 */
package com.ixnobex.feature.ad.mediator.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.ixnobex.library.base.utils.NetworkUtil

object NetworkStateHelper {

    private const val TAG = "ad-manager"

    @JvmStatic
    fun whenNetworkConnected(context: Context, block: Runnable) {
        if (NetworkUtil.isNetworkConected(context)) {
            AdLog.i(TAG, "isNetworkConected")
            block.run()
        } else {
            AdLog.i(TAG, "network error, registerReceiver")
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(_context: Context?, intent: Intent?) {
                    if (intent == null) return
                    // Connectivity is checked with the outer context, not the receiver's argument.
                    // Broadcasts that arrive while still offline are ignored, and the receiver
                    // stays registered.
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action && NetworkUtil.isNetworkConected(context)) {
                        AdLog.i(TAG, "onReceive, isConected")
                        block.run()
                        context.unregisterReceiver(this)
                    }
                }
            }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

    }


}
