/*
 * Loads the withdraw amount options and turns each outcome into one listener callback plus one
 * report event. sendRequest starts the call, and its result ends in onLoadMenuFinished (reported
 * with 1) or onLoadMenuFail (reported with 2). Both notify whatever listener setListener stored.
 */
package com.obsanor.task.withdraw.logic

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.util.LogUtil
import com.obsanor.report.task.WithdrawReport
import com.obsanor.task.withdraw.model.WithdrawItem
import com.obsanor.task.withdraw.network.AmountMenuRequest
import com.obsanor.task.withdraw.network.AmountMenuResponse

class AmountMenuLogic {
    /**
     * May be null: the callbacks are then dropped, but the report still fires.
     */
    private var mListener: AmountMenuListener? = null

    fun sendRequest() {
        AmountMenuRequest.newRequest(object : BaseRequestWrapper.ResponseListener<AmountMenuResponse> {
            override fun onResponseSuccess(response: AmountMenuResponse?, tag: Any?, cache: Boolean) {
                handleResponse(response)
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                // No response exists on this path, so status -1 is reported together with the
                // exception message.
                onLoadMenuFail(-1, error?.message)
                LogUtil.Print.e(TAG, "loadAmountOption fail")
            }
        }).sendRequest()
    }

    private fun handleResponse(response: AmountMenuResponse?) {
        // A successful status with a null or empty list still counts as failure, so
        // onLoadMenuFinished only ever receives a non-empty menu.
        if (response == null || !response.isSuc || response.data.isNullOrEmpty()) {
            onLoadMenuFail(response?.status, response?.msg)
            LogUtil.Print.e(TAG, "loadAmountOption error")
            return
        }

        onLoadMenuFinished(response.data, response.status)
    }

    private fun onLoadMenuFinished(list: List<WithdrawItem>?, status: Int?) {
        mListener?.onLoadMenuFinished(list)
        WithdrawReport.redeemShow(1, status, null)
    }

    private fun onLoadMenuFail(status: Int?, msg: String?) {
        mListener?.onLoadMenuFail()
        WithdrawReport.redeemShow(2, status, msg)
    }

    fun setListener(listener: AmountMenuListener?) {
        mListener = listener
    }

    interface AmountMenuListener {
        fun onLoadMenuFinished(list: List<WithdrawItem>?)

        fun onLoadMenuFail()
    }

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("AmountMenuLogic")
    }
}
