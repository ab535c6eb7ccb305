/*
 * Sends the confirmed Paytm number in a cash-out scene request and turns the reply into view
 * callbacks and report events. Status 1 refreshes the task list and info before reporting success.
 * Two known error statuses each map to their own string, and any other status maps to the generic
 * error. A null response and a transport failure both show the generic error, reported with status
 * -2 and -1. Each outcome calls the view first and then WithdrawReport.bindPaytmRes, with 1 for
 * success or 2 for error.
 */
package com.obsanor.task.withdraw.ui.paytm

import android.app.Activity

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.LogUtil
import com.obsanor.report.task.WithdrawReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.withdraw.R
import com.obsanor.task.withdraw.network.SetInfoRequest
import com.obsanor.task.withdraw.network.SetInfoResponse

/**
 * <pre>
 *     desc   : 绑定Paytm
 * </pre>
 */
class PaytmPresenter(activity: Activity?, view: PaytmContract.View) : BasePresenter<PaytmContract.View>(view), PaytmContract.Presenter {
    companion object {
        private var TAG = LogUtil.Tag("PaytmPresenter")
    }

    private var mAct: Activity? = activity

    override fun onConfirm(number: String) {
        // The callbacks reach the view through a safe call on mView, so when the view is null the
        // result is dropped but the report event is still sent.
        val request = SetInfoRequest.newRequest(SetInfoRequest.SCENE_CODE_CASH_OUT, number, object : BaseRequestWrapper.ResponseListener<SetInfoResponse> {
            override fun onResponseSuccess(response: SetInfoResponse?, tag: Any?, cache: Boolean) {
                if (response != null) {
                    LogUtil.Print.i(TAG, "onResponseSuccess status:${response.status} , msg:${response.msg}")
                    when (response.status) {
                        1 -> {
                            // The task list and info are refreshed before the view closes the
                            // screen.
                            ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
                            bindSuccess(response.status)
                        }
                        SetInfoResponse.STATUS_ERROR_PAYTM_HAS_BUNDLED -> {
                            bindError(R.string.paytm_bind_error_has_bundled, response.status, response.msg)
                        }
                        SetInfoResponse.STATUS_ERROR_PAYTM_ALREADY_EXISTS -> {
                            bindError(R.string.paytm_bind_error_already_exists, response.status, response.msg)
                        }
                        else -> {
                            bindError(R.string.withdraw_err_unknown, response.status, response.msg)
                        }
                    }
                } else {
                    LogUtil.Print.e(TAG, "onResponseSuccess fail")
                    // -2 marks a successful call that returned no body; -1 below marks a failed
                    // call.
                    bindError(R.string.withdraw_err_unknown, -2, null)
                }
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                LogUtil.Print.e(TAG, "onResponseFailure :${error?.message}")
                bindError(R.string.withdraw_err_unknown, -1, error?.message)
            }
        })
        request.sendRequest()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the activity reference held by this presenter.
        mAct = null
    }

    private fun bindSuccess(status: Int?) {
        mView?.bindSuccess()

        WithdrawReport.bindPaytmRes(1, status, null)
    }

    private fun bindError(msgResId: Int, status: Int?, msg: String?) {
        mView?.bindError(msgResId)

        WithdrawReport.bindPaytmRes(2, status, msg)
    }
}
