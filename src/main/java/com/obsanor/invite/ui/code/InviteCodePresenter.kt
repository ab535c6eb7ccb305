/*
 * Handles the invite-code screen's two actions: binding an entered code, and marking that the user
 * has no referral code. A submitted code must pass a format check and a check against the user's
 * own code before a BindInviteRequest is sent. Each request type has its own busy flag, which is
 * set before sending and cleared in both the success and the failure callback, so only one request
 * of each kind is in flight at a time. Outcomes go back to the view as a toast, an inline tip, a
 * success message or a closed screen, and onDestroy drops the view so that late responses reach no
 * UI.
 */
package com.obsanor.invite.ui.code

import android.content.Context

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.LogUtil
import com.obsanor.invite.R
import com.obsanor.invite.network.BindInviteRequest
import com.obsanor.invite.network.BindInviteResponse
import com.obsanor.invite.network.UserMarkFlagRequest
import com.obsanor.invite.network.UserMarkFlagResponse
import com.obsanor.report.task.InviteFriendsReport
import com.obsanor.task.common.appjoint.ISPTaskMgr

class InviteCodePresenter(var mContext: Context?, view: InviteCodeContract.View) :
        BasePresenter<InviteCodeContract.View>(view), InviteCodeContract.Presenter {

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("InviteHistory")
    }

    /**
     * True from the moment the bind request is sent until either callback runs; any submit made
     * during that time is dropped without feedback.
     */
    private var isBindSendRequesting = false
    /**
     * The same in-flight guard as the bind flag, but for the "no referral code" request.
     */
    private var isCancelSendRequesting = false;

    override fun submit(inviteCode: String?) {
        // Validation order: format first, then the comparison with the user's own code, and only
        // then the network call. For example, "12345" stops at checkString with a generic toast.
        if (!checkString(inviteCode)) {
            return
        }

        if (!checkCode(inviteCode)) {
            return
        }

        sendInviteCoeReq(inviteCode);
    }

    override fun noReferralCode() {
        if (isCancelSendRequesting) {
            return
        }

        isCancelSendRequesting = true
        // Sets the user flag "invite_shielding" to "1". On success the screen closes, the task
        // list and info are refreshed and the choice is reported.
        val request = UserMarkFlagRequest.newRequest("invite_shielding", "1", object : BaseRequestWrapper.ResponseListener<UserMarkFlagResponse> {
            override fun onResponseSuccess(resp: UserMarkFlagResponse?, tag: Any?, isLoadCacheData: Boolean) {
                isCancelSendRequesting = false
                // A null response or an unsuccessful status only logs and shows the generic error
                // toast, so the screen stays open and the user can try again.
                if (resp != null && resp.isSuc) {
                    mView?.finishActivity();
                    ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
                    InviteFriendsReport.inviteInputCode("input_nocode")
                } else {
                    LogUtil.Print.i(TAG, "Cancel onResponseSuccess fail: " + resp?.status + ", " + resp?.msg)
                    mView?.showToastError(R.string.withdraw_err_unknown)
                }
            }

            override fun onResponseFailure(e: Exception?, tag: Any?) {
                isCancelSendRequesting = false
                mView?.showToastError(R.string.network_err)
                LogUtil.Print.e(TAG, "Cancel onResponseFailure " + e?.message)
            }
        })
        request.sendRequest()
    }

    /**
     * b is the invite code; it is sent to the server and also attached to the success report.
     */
    private fun sendInviteCoeReq(b: String?) {
        if (isBindSendRequesting) {
            return
        }

        isBindSendRequesting = true
        val request = BindInviteRequest.newRequest(b, object : BaseRequestWrapper.ResponseListener<BindInviteResponse> {
            override fun onResponseSuccess(resp: BindInviteResponse?, tag: Any?, isLoadCacheData: Boolean) {
                isBindSendRequesting = false
                // A server rejection shows resp.msg as the inline tip. A null response passes a
                // null tip, which the view turns into the unknown-error text.
                if (resp != null) {
                    if (resp.isSuc) {
                        mView?.showBindSuccess()
                        ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
                        InviteFriendsReport.inviteInputCode("input_submit", b)
                        LogUtil.Print.i(TAG, "Bind onResponseSuccess")
                    } else {
                        LogUtil.Print.i(TAG, "Bind onResponseSuccess fail: " + resp.status + ", " + resp.msg)
                        mView?.setBindErrorTip(resp.msg)
                    }
                } else {
                    LogUtil.Print.i(TAG, "onResponseSuccess fail: response is null")
                    mView?.setBindErrorTip(null)
                }
            }

            // A transport failure shows a network toast instead of an inline tip, so any earlier
            // tip text stays on the screen.
            override fun onResponseFailure(e: Exception?, tag: Any?) {
                isBindSendRequesting = false
                mView?.showToastError(R.string.network_err)
                LogUtil.Print.e(TAG, "Bind onResponseFailure " + e?.message)
            }
        })

        request.sendRequest()
    }

    /**
     * Blocks the bind when the user's own code is unknown or equals the entered code. After
     * onDestroy mContext is null, so the tip would be null and the view would show the generic
     * error text instead.
     */
    private fun checkCode(code: String?): Boolean {
        val obj = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo();
        val oldCode = if (obj == null) null else obj.code
        if (oldCode.isNullOrEmpty()) {
            // 不应该到这一步，不让下一步走了
            mView?.showToastError(R.string.withdraw_err_unknown)
            LogUtil.Print.e(TAG, "code is null")
            return false
        }
        if (oldCode == code) {
            mView?.setBindErrorTip(mContext?.getString(R.string.invite_code_input_mine_code));
            return false;
        }
        return true
    }

    private fun checkString(code: String?): Boolean {
        if (code.isNullOrEmpty()) {
            mView?.showToastError(R.string.withdraw_err_unknown)
            return false
        }

        // Requires exactly 6 characters, so a 7-character code such as "1234567" gets the same
        // generic toast as an empty one.
        if (code.length != 6) {
            mView?.showToastError(R.string.withdraw_err_unknown)
            return false
        }
        return true
    }

    override fun onDestroy() {
        // Dropping the context and view before the base teardown stops pending request callbacks
        // from using a finished activity.
        mContext = null
        mView = null
        super.onDestroy()
    }
}
