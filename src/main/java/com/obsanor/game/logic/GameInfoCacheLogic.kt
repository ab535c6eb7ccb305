/*
 * Caches game items by id and fetches missing ones through GameInfoRequest, answering each caller
 * through a callback. The map, the in-flight id list and the pending-callback table live in the
 * companion object, so every instance shares them, and clear() on any instance empties the cache
 * and in-flight list for all. The first call for an uncached id marks it in flight and sends the
 * request. Later calls for the same id queue their callbacks, and all of them are answered with
 * the cached item or null once the response arrives.
 */
package com.obsanor.game.logic

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.game.model.GameItem
import com.obsanor.game.network.GameInfoRequest
import com.obsanor.game.network.GameInfoResponse

/**
 *  获取game信息的辅助类
 *
 */
class GameInfoCacheLogic {

    /**
     * 缓存 游戏信息
     */
    companion object {
        val mGameItemMap = LinkedHashMap<String, GameItem?>()
        val mListRequesting = mutableListOf<String>()
        private val mPendingCallbacks = HashMap<String, MutableList<(String?, GameItem?) -> Unit>>()
    }

    fun clear() {
        mGameItemMap.clear()
        mListRequesting.clear()
    }

    fun requestGameItem(id: String?, callBk: (id: String?, item: GameItem?) -> Unit) {
        if (id.isNullOrEmpty()) {
            callBk.invoke(id, null)
            return
        }
        // A cached null counts as missing, so an id whose earlier fetch failed or returned no game
        // info is requested again on the next call.
        if (mGameItemMap[id] == null) {
            // A repeat call for an id already in flight waits for that request and gets its
            // answer when it completes.
            if (mListRequesting.contains(id)) {
                mPendingCallbacks.getOrPut(id) { mutableListOf() }.add(callBk)
                return
            }
            mListRequesting.add(id)
            GameInfoRequest.newRequest(
                id,
                object : BaseRequestWrapper.ResponseListener<GameInfoResponse> {
                    override fun onResponseFailure(error: Exception?, tag: Any?) {
                        mListRequesting.remove(id)
                        callBk.invoke(id, null)
                        mPendingCallbacks.remove(id)?.forEach { it.invoke(id, null) }
                    }

                    override fun onResponseSuccess(
                        response: GameInfoResponse?,
                        tag: Any?,
                        cache: Boolean
                    ) {
                        mListRequesting.remove(id)
                        // Only a successful status stores the item; otherwise the entry stays as
                        // it was, and the callbacks get that value.
                        if (response != null && response.isSuc()) {
                            mGameItemMap[id] = response.data?.gameInfo
                        }
                        callBk.invoke(id, mGameItemMap[id])
                        // The queue is removed from the table before its callbacks run, so a
                        // callback that requests the same id starts fresh instead of joining a
                        // finished batch.
                        mPendingCallbacks.remove(id)?.forEach { it.invoke(id, mGameItemMap[id]) }
                    }
                }).sendRequest()
        } else {
            callBk.invoke(id, mGameItemMap[id])
        }
    }
}
