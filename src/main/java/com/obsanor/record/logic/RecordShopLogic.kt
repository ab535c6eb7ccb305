/*
 * Loads a page of shop exchange history with an api from RecordRequestHelper, inside a
 * main-dispatcher coroutine scope owned by this object. sendRequest still calls sendRequestEnd
 * when it returns early because no uid is available or the scope has been released. Otherwise it
 * calls getShopHistory and passes the result to handleResponse. handleResponse converts the items
 * to ShopRecord and dispatches them with result code 1, or dispatches nothing with code 2. release
 * cancels and drops the scope, which stops pending work and refuses later requests.
 */
package com.obsanor.record.logic

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.base.util.LogUtil
import com.obsanor.network.net.NetConstant
import com.obsanor.record.model.ShopHistoryItem
import com.obsanor.record.model.ShopRecord
import com.obsanor.record.retrofit.RecordRequestHelper
import com.obsanor.record.retrofit.api.RecordApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecordShopLogic(listener: AbsRecordLogic.OnLoadDataListener?) : AbsRecordLogic(listener) {

    /**
     * Nullable so that release can mark the object as finished.
     */
    private var mLifeCycleScope: CoroutineScope? = CoroutineScope(Dispatchers.Main)

    companion object {
        const val FIELD_SHOP = "exchange"
    }

    private fun convertHistory(list: List<ShopHistoryItem>?): List<ShopRecord> {
        val newHistoryList = arrayListOf<ShopRecord>()
        list?.forEach {
            // Null items are skipped, so the result can be shorter than the server page.
            it ?: return@forEach
            newHistoryList.add(ShopRecord(it))
        }
        return newHistoryList
    }

    private fun handleResponse(result: ResponseEntry<List<ShopHistoryItem>>?) {
        if (result == null) {
            // A missing result, including one caused by an exception, is dispatched with status
            // -2.
            dispatchResult(null, 2, -2, null)
            return
        }

        if (!result.isSuccess) {
            dispatchResult(null, 2, result.status, result.msg)
            return
        }
        val list = result.data
        if (list.isNullOrEmpty()) {
            // An empty page stops further paging.
            dispatchHasMoreData(false)
            dispatchResult(null, 2, result.status, result.msg)
        } else {
            dispatchResult(convertHistory(list), 1, result.status, null)
        }
    }

    override fun release() {
        super.release()
        // Cancels any request still running. Those coroutines end with a CancellationException and
        // dispatch nothing.
        mLifeCycleScope?.coroutineContext?.cancel()
        mLifeCycleScope = null
    }

    override fun sendRequest(pageId: Int) {
        val uid = NetConstant.getInstance().getUid()
        // With no uid nothing is requested, but the loading flag is still cleared so a later
        // loadMore can retry.
        if (uid.isNullOrEmpty()) {
            listener?.sendRequestEnd()
            return
        }
        // the scope is gone once released
        val lifeCycleScope = mLifeCycleScope
        if (lifeCycleScope == null) {
            listener?.sendRequestEnd()
            return
        }
        lifeCycleScope.launch {
            try {
                val api = RecordRequestHelper.createRequest(RecordApi::class.java)
                val result = api.getShopHistory(uid, pageId)
                // Loading ends before the result is handled; an exception from the call is logged
                // and handled as an empty response.
                listener?.sendRequestEnd()
                handleResponse(result)
            } catch (e: Exception) {
                // Cancellation is rethrown so that a released scope does not report an empty
                // result.
                if (e is CancellationException) throw e
                LogUtil.e(e)
                listener?.sendRequestEnd()
                handleResponse(null)
            }
        }
    }
}
