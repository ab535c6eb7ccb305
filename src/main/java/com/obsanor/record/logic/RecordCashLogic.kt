/*
 * Pages through cash records for a listener. loadMore skips the call when no more data is expected
 * or a load is already running, turns the running item count into a page id, and calls ApiService.
 * The callback clears the loading flag and sorts the response into null, failed, empty or
 * non-empty. Non-empty pages are wrapped as CashRecordItem on a background coroutine and handed to
 * the listener on the main dispatcher. Every other case hands it null, and each hand-off is also
 * reported to RedeemReport with result code 1 for data or 2 otherwise.
 */
package com.obsanor.record.logic

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.network.ApiService
import com.obsanor.network.model.CashRecord
import com.obsanor.record.model.CashRecordItem
import com.obsanor.report.task.RedeemReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordCashLogic {

    private var mGetListListener: RecordLogic.OnGetListListener? = null

    private var isLoadingMoreData = false
    private var hasMoreData = true
    /**
     * Running item count that sets the next page: 1 gives page 1/15+1 = 1, and after a full page
     * it is 16, giving page 2. destroy sets it to 0, which still maps to page 1.
     */
    private var mCount = 1

    companion object {
        const val PAGE_SIZE = 15
    }

    private fun handleCoinResponse(response: ResponseEntry<List<CashRecord>>?) {
        if (response == null) {
            // A missing response is reported with status -2.
            setListenerResult(null, 2, -2, null)
            return
        }

        if (!response.isSuccess) {
            setListenerResult(null, 2, response.status, response.msg)
            return
        }
        val list = response.data
        if (list.isNullOrEmpty()) {
            // An empty page stops further loadMore calls until registerListener is called again.
            hasMoreData = false
            setListenerResult(null, 2, response.status, response.msg)
        } else {
            // With no listener the page is dropped, and neither mCount nor hasMoreData changes.
            if (mGetListListener != null) {
                setListenerResult(list, 1, response.status, null)
                mCount += list.size
                // A page shorter than 15 items means it was the last one.
                hasMoreData = list.isNotEmpty() && list.size >= PAGE_SIZE
            }
        }
    }

    private fun sendRequest(mCount: Int) {
        val pageId = mCount / PAGE_SIZE + 1
        ApiService.getCashRecordList(PAGE_SIZE.toString(), pageId.toString()) {
            // The flag is cleared before handling, so the listener can call loadMore again from
            // its callback.
            isLoadingMoreData = false
            handleCoinResponse(it)
        }
    }

    private fun setListenerResult(resultList: List<CashRecord>?, res: Int?, status: Int?, msg: String?) {
        if (resultList.isNullOrEmpty()) {
            mGetListListener?.onGet(null)
        } else {
            // Items are converted off the main thread. The listener is read again on Main, so a
            // destroy in between means nothing is delivered.
            GlobalScope.launch {
                val list = arrayListOf<CashRecordItem>()
                resultList.forEach {
                    list.add(CashRecordItem(it))
                }
                withContext(Dispatchers.Main) {
                    mGetListListener?.onGet(list)
                }
            }
        }
        // The report runs right away, before the converted list reaches the listener.
        RedeemReport.gcCashRecordShow(res, status, msg)
    }

    fun destroy() {
        mGetListListener = null
        mCount = 0
        hasMoreData = true
        isLoadingMoreData = false
    }

    fun hasMore(): Boolean {
        return hasMoreData
    }

    fun loadMore() {
        if (!hasMoreData) {
            return
        }

        if (isLoadingMoreData) {
            return
        }
        isLoadingMoreData = true
        sendRequest(mCount)
    }

    fun registerListener(listListener: RecordLogic.OnGetListListener?) {
        mGetListListener = listListener
        hasMoreData = true
    }
}
