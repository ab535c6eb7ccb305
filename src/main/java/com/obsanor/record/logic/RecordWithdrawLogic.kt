/*
 * Loads withdrawal history a page at a time and turns each response into a result for the listener
 * held by AbsRecordLogic. A successful, non-empty page is grouped and totalled in place by
 * convertHistory, then scanned for a newly completed withdrawal, and only then handed on with
 * result flag 1. The failure paths go through dispatchResult with flag 2, while an empty page also
 * calls dispatchHasMoreData(false). The last seen withdrawal time is kept per user through
 * AppLocalSaveUtil, which limits how often the dialog shows.
 */
package com.obsanor.record.logic

import android.content.Context
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.record.R
import com.obsanor.record.model.AbsRecord
import com.obsanor.record.model.WithdrawRecord
import com.obsanor.record.network.WithdrawHistoryRequest
import com.obsanor.record.network.WithdrawHistoryResponse
import com.obsanor.report.task.WithdrawReport

class RecordWithdrawLogic(private val context: Context?, listener: AbsRecordLogic.OnLoadDataListener?)
    : AbsRecordLogic(listener) {

    /**
     * Calls the base reporting first, then also sends the same values through
     * WithdrawReport.myRedeemShow.
     */
    override fun report(res: Int?, status: Int?, msg: String?) {
        super.report(res, status, msg)
        WithdrawReport.myRedeemShow(res, status, msg)
    }

    override fun sendRequest(pageId: Int) {
        // Asks for 15 records per page. sendRequestEnd is called before any result is dispatched,
        // on both success and failure.
        WithdrawHistoryRequest.newRequest(pageId, 15, object : BaseRequestWrapper.ResponseListener<WithdrawHistoryResponse> {
            override fun onResponseFailure(error: Exception?, tag: Any?) {
                LogUtil.e(error)
                listener?.sendRequestEnd()
                // A transport failure reports status -1 with the exception text, while a null
                // response below reports -2 with no message.
                dispatchResult(null, 2, -1, error?.message)
            }

            override fun onResponseSuccess(response: WithdrawHistoryResponse?, tag: Any?, cache: Boolean) {
                listener?.sendRequestEnd()
                handleWithdrawResponse(response)
            }
        }).sendRequest()
    }

    private fun handleWithdrawResponse(res: WithdrawHistoryResponse?) {
        if (res == null) {
            dispatchResult(null, 2, -2, null)
            return
        }
        if (!res.isSuc) {
            dispatchResult(null, 2, res.status, res.msg)
            return
        }
        val data = res.data
        // An empty or null page means the end of the list, so paging stops and no records are
        // passed on.
        if (data.isNullOrEmpty()) {
            dispatchHasMoreData(false)
            dispatchResult(null, 2, res.status, res.msg)
            return
        }
        // convertHistory changes the records in place, so the same list handed to
        // setListenerResult already carries the totals and last-item flags.
        convertHistory(data)
        checkWithdrawHistory(data)
        listener?.setListenerResult(data, 1, res.status, null)
    }

    /**
     * Shows the dialog at most once per call, for the first record in list order with status 1 and
     * a utime later than the saved one. That utime is then saved, so the same record does not
     * trigger the dialog again. Nothing happens without a logged-in uid.
     */
    private fun checkWithdrawHistory(data: List<WithdrawRecord>?) {

        val user = ISPService.getService(ISPLoginMgr::class.java).getGameCenterUser()
        val uid = user?.uid
        if (data.isNullOrEmpty() || uid.isNullOrEmpty()) {
            return
        }

        val lastTime = AppLocalSaveUtil.getLastWithdrawTime(uid)
        data.forEach {
            if (it.status == 1 && it.utime > lastTime) {
                listener?.toShowDialog()
                AppLocalSaveUtil.setLastWithdrawTime(uid, it.utime)
                return
            }
        }

    }

    private fun convertHistory(dataArray: List<AbsRecord>?) {
        if (dataArray.isNullOrEmpty()) {
            return
        }
        // Groups records by category while keeping their order, so the totals and the last-item
        // flag are worked out per category.
        val map = HashMap<String, ArrayList<AbsRecord>>()
        dataArray.forEach {
            val category = it.getCategory()
            var list = map[category]
            if (list == null) {
                list = ArrayList()
                map[category] = list
            }
            list.add(it)
        }
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            val list = it.value
            var totalIncome = 0F
            var totalOutLay = 0F
            // One builder is shared by every item in a category and filled only after the loop, so
            // each item's totalScoreText shows the finished totals.
            val builder = StringBuilder()
            var last: AbsRecord? = null
            for (item in list) {
                last = item
                // Unparsable data counts as 0 and goes to the outlay side, which leaves both
                // totals as they were.
                val data: Float = try {
                    item.data.toFloat()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0F
                }
                // Example: data "5", "-3", "abc" give an income of 5 and an outlay of 3.
                if (data > 0) {
                    totalIncome += data
                } else {
                    totalOutLay -= data
                }
                item.totalScoreText = builder
            }
            builder.append(context?.getString(R.string.withdraw_total_text, totalIncome.toInt(),
                    Math.abs(totalOutLay).toInt()))
            // Marks only the final item of each category.
            last?.apply {
                this.isLast = true
            }
        }
    }
}
