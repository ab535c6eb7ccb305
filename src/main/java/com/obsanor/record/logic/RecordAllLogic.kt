/*
 * Loads the all-records list page by page: loadMore turns the running item count into a page
 * number, ApiService calls back with the response, and handleAllRecordResponse updates paging
 * state and hands the listener AllRecordItem lists. Missing, failed or empty responses reach the
 * listener as null.
 */
package com.obsanor.record.logic

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.network.ApiService
import com.obsanor.network.model.AllRecord
import com.obsanor.record.logic.RecordLogic.OnGetListListener
import com.obsanor.record.model.AllRecordItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordAllLogic {
    private var mGetListListner: OnGetListListener? = null
    private var isLoadingMoreData = false
    private var hasMoreData = true
    /**
     * Grows by each page's size; with PAGE_SIZE 15, 1 gives page 1, 16 gives page 2 and 31 gives
     * page 3.
     */
    private var mCount: Int = 1

    fun destroy() {
        mGetListListner = null
        isLoadingMoreData = false
        hasMoreData = true
        // Reset to 0, which still maps to page 1.
        mCount = 0
    }

    fun hasMore(): Boolean {
        return hasMoreData
    }

    fun loadMore() {
        if (!hasMoreData) {
            return
        }
        // Stops a second request while one is pending; the callback clears the flag.
        if (isLoadingMoreData) {
            return
        }
        isLoadingMoreData = true
        sendRequest(mCount)
    }

    fun registerListener(listListener: OnGetListListener?) {
        mGetListListner = listListener
        // Loading is re-enabled but mCount keeps its value.
        hasMoreData = true
    }

    private fun sendRequest(offset: Int) {
        val size = PAGE_SIZE
        val page = offset / PAGE_SIZE + 1
        ApiService.getAllRecordList(size.toString(),page.toString()) { response ->
            isLoadingMoreData = false
            handleAllRecordResponse(response)

        }
    }

    private fun handleAllRecordResponse(response: ResponseEntry<List<AllRecord>>?) {
        when {
            response == null -> {
                // 没有返回结果
                setListenerResult(null, 2, -2, null)
            }
            !response.isSuccess() -> {
                // 请求失败
                setListenerResult(null, 2, response.status, response.msg)
            }
            response.data.isNullOrEmpty() -> {
                // 没有数据
                hasMoreData = false
                setListenerResult(null, 2, response.status, response.msg)
            }
            else -> {
                // 请求成功
                if (mGetListListner != null) {
                    setListenerResult(response.data, 1, response.status, null)
                    mCount += response.data!!.size
                    // A short page ends paging, e.g. 9 items sets hasMoreData false.
                    hasMoreData = response.data.isNotEmpty() && response.data.size >= PAGE_SIZE
                }
            }
        }
    }

    private fun setListenerResult(
        arrayRecords: List<AllRecord>?,
        res: Int,
        status: Int,
        msg: String?
    ) {
        if (null == arrayRecords || arrayRecords.isEmpty()) {
            mGetListListner?.onGet(null)
        } else {
            // Conversion runs on a background coroutine and delivery on the main thread; the
            // listener is read again there, so a destroy in between drops the list.
            GlobalScope.launch {
                val list = arrayRecords.toList().map { AllRecordItem(it) }
                withContext(Dispatchers.Main){
                    mGetListListner?.onGet(list)
                }
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 15
    }
}
