package com.obsanor.network.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.network.event.NetWorkConnectEvent
import org.greenrobot.eventbus.EventBus

/**
 * Registered by NetWorkLogic for CONNECTIVITY_ACTION; posts NetWorkConnectEvent whenever the
 * network is (back) up.
 */
class NetWorkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (NetworkUtil.isNetworkConected(context)) {
            EventBus.getDefault().post(NetWorkConnectEvent())
        }
    }
}
