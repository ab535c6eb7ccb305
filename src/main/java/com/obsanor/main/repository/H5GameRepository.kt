/*
 * Fetches the H5 game list for the current uid and broadcasts the result to registered observers.
 * loadGameList blocks overlapping requests with isGameLoading and runs the request in a coroutine
 * on the main-dispatcher scope. Each outcome is sent to one of the two notify methods: success
 * with a non-empty list, a failed or empty response, a null result, or an exception. Registration,
 * unregistration and notification all share one plain list of observers.
 */
package com.obsanor.main.repository

import com.obsanor.base.util.LogUtil
import com.obsanor.main.model.H5GameList
import com.obsanor.main.retrofit.GameRequestHelper
import com.obsanor.main.retrofit.api.H5GameApi
import com.obsanor.network.net.NetConstant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object H5GameRepository {
    private val TAG = LogUtil.Tag("H5GameResp")

    /**
     * Set just before launch and cleared at the end of the coroutine, so a second call while a
     * request is in flight returns silently without notifying anyone.
     */
    private var isGameLoading = false

    private val mGameListObservers = mutableListOf<GameListObserver?>()

    private val mLifeCycleScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main)
    }

    interface GameListObserver {
        fun onFail(msg: String?)
        fun onSuccess(data: H5GameList?)
    }

    fun notifyGameListFailObservers(msg: String?) {
        for (observer in mGameListObservers) {
            observer?.onFail(msg)
        }
    }

    fun notifyGameListSucObservers(data: H5GameList?) {
        for (observer in mGameListObservers) {
            observer?.onSuccess(data)
        }
    }

    fun loadGameList() {
        if (isGameLoading) {
            return
        }

        val uid = NetConstant.getInstance().uid
        // A missing uid reports failure right away on the caller's thread and never sets the
        // loading flag.
        if (uid.isNullOrEmpty()) {
            notifyGameListFailObservers("param_error")
            return
        }
        isGameLoading = true
        mLifeCycleScope.launch {
            try {
                val service = GameRequestHelper.createRequest(H5GameApi::class.java)
                val result = service.getGameList(uid)
                if (result != null) {
                    // A successful response whose list is null or empty still counts as a failure,
                    // and observers receive result.msg.
                    val list = if (result.isSuccess) result.data?.list else null
                    // 成功返回
                    if (result.isSuccess && !list.isNullOrEmpty()) {
                        notifyGameListSucObservers(result.data)
                    } else {
                        LogUtil.Print.e(TAG, "getGameList fail: ${result.status}, ${result.msg}")
                        notifyGameListFailObservers(result.msg)
                    }
                } else {
                    LogUtil.Print.e(TAG, "getGameList fail null")
                    notifyGameListFailObservers("result_null")
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "getGameList error: " + e.message)
                notifyGameListFailObservers(e.message ?: "network_error")
            }
            // The flag is reset after the try/catch, so both the success path and the exception
            // path free it for the next load.
            isGameLoading = false
        }
    }

    fun registerGameListObserver(observer: GameListObserver?) {
        // The contains check stops duplicate registration, so an observer gets one callback per
        // load; a null entry is allowed but skipped by the safe call when notifying.
        if (!mGameListObservers.contains(observer)) {
            mGameListObservers.add(observer)
        }
    }

    fun unregisterGameListObserver(observer: GameListObserver?) {
        mGameListObservers.remove(observer)
    }
}
