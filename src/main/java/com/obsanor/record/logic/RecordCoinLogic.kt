/*
 * Fetches one page of coin history through CoinHistoryRequest and passes the result to the owning
 * OnLoadDataListener. Both callbacks call sendRequestEnd first, so the owner can start another
 * load. A transport failure is dispatched with status -1 and a null response with -2. Failed or
 * empty responses go through the base dispatch helpers with result code 2, and an empty page also
 * ends paging. Reports go to both the base report and WithdrawReport.
 */
package com.obsanor.record.logic

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.util.LogUtil
import com.obsanor.record.network.CoinHistoryRequest
import com.obsanor.record.network.CoinHistoryResponse
import com.obsanor.report.task.WithdrawReport

class RecordCoinLogic(listener: AbsRecordLogic.OnLoadDataListener?) : AbsRecordLogic(listener) {

    private fun handleCoinResponse(response: CoinHistoryResponse?) {
        if (response == null) {
            dispatchResult(null, 2, -2, null)
            return
        }

        if (!response.isSuc) {
            dispatchResult(null, 2, response.status, response.msg)
            return
        }
        val list = response.data
        if (list.isNullOrEmpty()) {
            dispatchHasMoreData(false)
            dispatchResult(null, 2, response.status, response.msg)
        } else {
            // The non-empty list goes straight to the listener. In RecordLogic the listener
            // advances the count, sets the more-data flag and calls report.
            listener?.setListenerResult(list, 1, response.status, null)
        }
    }

    override fun report(res: Int?, status: Int?, msg: String?) {
        super.report(res, status, msg)
        WithdrawReport.myCoinShow(res, status, msg)
    }

    override fun sendRequest(pageId: Int) {
        // Uses RecordLogic.PAGE_SIZE so the page size matches the page id RecordLogic computed.
        CoinHistoryRequest.newRequest(pageId, RecordLogic.PAGE_SIZE, object : BaseRequestWrapper.ResponseListener<CoinHistoryResponse> {

            override fun onResponseSuccess(response: CoinHistoryResponse?, tag: Any?, fromCache: Boolean) {
                listener?.sendRequestEnd()
                handleCoinResponse(response)
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                LogUtil.e(error)
                listener?.sendRequestEnd()
                dispatchResult(null, 2, -1, error?.message)
            }
        }).sendRequest()
    }
}
