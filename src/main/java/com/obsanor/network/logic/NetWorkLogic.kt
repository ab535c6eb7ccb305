/*
 * Holds one shared NetWorkLogic that forwards connectivity events to listeners. init subscribes it
 * to EventBus and registers a NetWorkReceiver on the application for CONNECTIVITY_ACTION
 * broadcasts. Each NetWorkConnectEvent delivered on the main thread is passed to every registered
 * listener, and clear removes the listeners, the subscription and the receiver. init must run
 * before events can arrive.
 */
package com.obsanor.network.logic

import android.app.Activity
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.network.event.NetWorkConnectEvent
import com.obsanor.network.receiver.NetWorkReceiver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetWorkLogic {

    companion object {
        const val TAG = "NetWorkLogic"

        @JvmStatic
        fun getInstance(): NetWorkLogic {
            return Holder.instance
        }

        /**
         * The nested Holder's companion creates the single instance when getInstance first touches
         * it.
         */
        class Holder {
            companion object {
                val instance = NetWorkLogic()
            }
        }
    }

    interface NetWorkListener {
        fun onNetWorkConnected()
    }

    @JvmField
    var mNetWorkReceiver: NetWorkReceiver? = null
    @JvmField
    var mListenerList: MutableList<NetWorkListener> = mutableListOf()

    fun isNetWorkConnected() = NetworkUtil.isNetworkConected(CommonEnv.getContext())

    /**
     * With a null activity, or one with no application, the EventBus subscription still happens
     * but no receiver is registered. The receiver object is reused between calls.
     */
    fun init(act: Activity?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val netWorkIntent = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        if (null == mNetWorkReceiver) {
            mNetWorkReceiver = NetWorkReceiver()
        }
        act?.application?.apply {
            registerReceiver(mNetWorkReceiver, netWorkIntent)
        }
    }

    fun clear(act: Activity?) {
        mListenerList.clear()
        // Unregisters without checking isRegistered first, unlike init.
        EventBus.getDefault().unregister(this)
        try {
            // Failures from unregisterReceiver, such as a receiver that was never registered, are
            // logged instead of thrown.
            mNetWorkReceiver?.let {
                act?.application?.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        // Dropping the receiver makes the next init create a fresh one.
        mNetWorkReceiver = null
    }

    fun registerListener(listener: NetWorkListener) {
        // A listener that is already in the list is ignored, so each listener is called at most
        // once per event.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener)
        }
    }

    fun unregisterListener(listener: NetWorkListener) {
        if (mListenerList.contains(listener)) {
            mListenerList.remove(listener)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveNetWorkEvent(networkEvent: NetWorkConnectEvent?) {
        if (mListenerList.isEmpty()) {
            return
        }
        // Iterates over a copy, so a listener may register or unregister during the callback
        // without breaking the loop.
        mListenerList.toList().forEach { listener ->
            listener.onNetWorkConnected()
        }
    }
}
