/*
 * Drives the withdraw-option screen. It loads the amount menu through AmountMenuLogic, tracks the
 * user's PanCard status, and runs each redeem through a chain of checks before it sends a
 * WithdrawRequest. Fresh user task info from ISPTaskMgr clears any pending item, resets the
 * PanCard status, then reloads the menu and the status. A redeem that reaches the PanCard check
 * while the status is still unknown is parked in mTodoWithdrawItem, and setPanCardStatus resumes
 * it when the answer arrives. Two flags keep at most one withdraw request and one status request
 * in flight, and onDestroy unregisters every listener.
 */
package com.obsanor.task.withdraw.ui.option

import android.app.Activity
import android.text.TextUtils

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.activity.common.ActCommonService
import com.obsanor.base.PanCardUploadListener
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.LogUtil
import com.obsanor.config.ConfigLogic
import com.obsanor.pancard.PanCardImpl
import com.obsanor.pancard.network.PanCardStatusRequest
import com.obsanor.pancard.network.PanCardStatusResponse
import com.obsanor.report.task.WithdrawReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.withdraw.R
import com.obsanor.task.withdraw.logic.AmountMenuLogic
import com.obsanor.task.withdraw.model.WithdrawItem
import com.obsanor.task.withdraw.network.WithdrawRequest
import com.obsanor.task.withdraw.network.WithdrawResponse

/**
 * The activity supplies strings and is the host for the login, phone-bind and PanCard upload
 * screens. The presenter also receives menu results as the AmountMenuLogic listener it registers
 * in init.
 */
class WithdrawOptionPresenter(activity: Activity?, earnMoneyFrm: WithdrawOptionContract.View) : BasePresenter<WithdrawOptionContract.View>(earnMoneyFrm), WithdrawOptionContract.Presenter, AmountMenuLogic.AmountMenuListener {

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("WithdrawOption")
    }

    /**
     * NOT_DATA means the status is unknown or its query failed. It is the starting value, and it
     * makes checkPanCard query the server instead of blocking the redeem.
     */
    enum class PanCardStatus {
        /**
         * pending
         */
        NOT_FOUNT,
        /**
         * review
         */
        REVIEW,
        /**
         * accept
         */
        ACCEPT,
        NOT_DATA
    }

    private var mAct: Activity? = null

    /**
     * Set while a WithdrawRequest is in flight. Repeated redeem calls stop at the PanCard check or
     * at this flag, so no second request is sent.
     */
    private var isWithdrawRequesting: Boolean = false
    /**
     * Set while a PanCardStatusRequest is in flight. It lets checkPanCard park an item without
     * sending a duplicate query.
     */
    private var isPanCardStatusRequesting: Boolean = false
    private val mAmountMenuLogic: AmountMenuLogic
    /**
     * Item whose redeem waits for the PanCard status to be known.
     */
    private var mTodoWithdrawItem: WithdrawItem? = null
    /**
     * Every change goes through setPanCardStatus, so the view and any parked item stay in step
     * with this value.
     */
    private var mPanCardStatus: PanCardStatus = PanCardStatus.NOT_DATA
    private var mPanCardImpl: PanCardImpl? = null

    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            // The pending item is cleared first. Otherwise setPanCardStatus(NOT_DATA) would find
            // it and show an unknown-error message during an ordinary refresh.
            mTodoWithdrawItem = null
            setPanCardStatus(PanCardStatus.NOT_DATA)
            loadAmountOption()
            loadPanCardStatus()

            mView?.setUserInfo(userTaskInfo)
        }

        // Called when the task data is dropped. The screen switches to its refresh state, and the
        // status goes back to unknown without a new query.
        override fun clearData() {
            mView?.showRefreshUI()
            mTodoWithdrawItem = null
            setPanCardStatus(PanCardStatus.NOT_DATA)
        }

    }

    /**
     * Maps the upload result code to a status: 4002 gives ACCEPT, 1 or 4001 gives REVIEW, and any
     * other code gives NOT_DATA.
     */
    private val mPanCardUploadListener = object : PanCardUploadListener {
        private val PAN_CARD_UPLOAD_SUCCESS = 1
        private val PAN_CARD_UPLOAD_REVIEW = 4001
        private val PAN_CARD_UPLOAD_ACCEPT = 4002
        override fun onSuccess(code: Int) {
            LogUtil.Print.i(TAG,  "PanCardUpload onSuccess: " + code)
            // The parked item is dropped before the status changes, so an upload result never
            // resumes an earlier redeem.
            mTodoWithdrawItem = null
            if(code == PAN_CARD_UPLOAD_ACCEPT){
                setPanCardStatus(PanCardStatus.ACCEPT)
            }else if(code == PAN_CARD_UPLOAD_SUCCESS || code == PAN_CARD_UPLOAD_REVIEW){
                setPanCardStatus(PanCardStatus.REVIEW)
            }else{
                setPanCardStatus(PanCardStatus.NOT_DATA)
            }
        }

        override fun onFail(errCode: Int, msg: String?) {
            LogUtil.Print.e(TAG,  "PanCardUpload onFail:" + errCode + ", " + msg)
            mTodoWithdrawItem = null
            setPanCardStatus(PanCardStatus.NOT_DATA)
        }
    }

    /**
     * The task listener is registered here and removed in onDestroy. The presenter must be
     * destroyed, or the task manager keeps a reference to it.
     */
    init {
        mAct = activity
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskListListener)
        mAmountMenuLogic = AmountMenuLogic()
        mAmountMenuLogic.setListener(this)
    }

    /**
     * @return true if enough friends were invited
     */
    private fun checkFriendsNum(friendsNum: Int): Boolean {
        // Passes when the user's invite_num is at least friendsNum, so a requirement of 0 passes
        // for any loaded user. Missing user info always fails.
        val userInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
        return when {
            userInfo != null -> when {
                userInfo.invite_num >= friendsNum -> true
                else -> false
            }
            else -> {
                LogUtil.e(TAG, "withdraw error: no userInfo")
                false
            }
        }
    }

    /**
     * @return true if the user has enough cash
     */
    private fun checkMoney(withdrawMoney: Double, withdrawItem: WithdrawItem): Boolean {
        // Items with className "pull" skip the cash check entirely.
        if (withdrawItem.className == "pull") {
            return true
        }

        val userInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
        // If the conversion throws NumberFormatException, it propagates to the catch in redeem,
        // which shows an unknown error. Example: cash 50.0 against a withdrawMoney of 100.0
        // returns false.
        val userMoney = userInfo?.cash_show?.toDouble()
        return when {
            userMoney != null -> when {
                userMoney >= withdrawMoney -> true
                else -> false
            }
            else -> {
                LogUtil.e(TAG, "withdraw error: no userInfo")
                false
            }
        }
    }

    /**
     * Returns true only for ACCEPT. Every other status stops the redeem after a side effect: it
     * queries the status, opens the upload screen, or shows the review dialog.
     */
    private fun checkPanCard(item: WithdrawItem): Boolean {
        var result = false
        when(mPanCardStatus){
            PanCardStatus.NOT_DATA->{
                // Status unknown: query it and redeem the item once it arrives
                if(!isPanCardStatusRequesting && !loadPanCardStatus()){
                    LogUtil.Print.e(TAG, "checkPanCard loadPanCardStatus fail")
                    mTodoWithdrawItem = null
                    mView?.showUnknownError()
                }else{
                    mTodoWithdrawItem = item
                }
            }
            PanCardStatus.NOT_FOUNT->{
                // The upload result arrives later in mPanCardUploadListener, which clears any
                // parked item instead of redeeming it.
                uploadPanCard()
                WithdrawReport.redeemIntercept("not_found_pancard")
            }
            PanCardStatus.REVIEW->{
                mView?.showPanCardReviewDialog()
                WithdrawReport.redeemIntercept("pancard_under_audit")
            }
            PanCardStatus.ACCEPT->{
                // pass
                result = true
            }
        }
        return result
    }

    private fun handlePanCardFail() {
        setPanCardStatus(PanCardStatus.NOT_DATA)
    }

    /**
     * Only the data values "not_found", "auditing" and "accepted" set a known status. A null
     * response, an unsuccessful one, or any other value falls back to NOT_DATA.
     */
    private fun handlePanCardResponse(response: PanCardStatusResponse?) {
        if (response == null) {
            handlePanCardFail()
            return
        }

        if (!response.isSuc) {
            handlePanCardFail()
            return
        }

        val status = response.data
        when (status) {
            "not_found" -> {
                setPanCardStatus(PanCardStatus.NOT_FOUNT)
                return
            }
            "auditing" -> {
                setPanCardStatus(PanCardStatus.REVIEW)
                return
            }
            "accepted" -> {
                setPanCardStatus(PanCardStatus.ACCEPT)
                return
            }
        }
        handlePanCardFail()
    }

    /**
     * The forced reload of user task info comes back through onGetUserTaskInfo. That callback
     * resets the PanCard status and reloads the amount menu, which refreshes the balance shown.
     */
    private fun handleWithdrawSuccess(withdrawItem: WithdrawItem?){
        mView?.showLoadingUI()
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
        mView?.showSuccess()

        // A successful "pull" withdraw also forces a config reload through ActCommonService.
        if (withdrawItem?.className == "pull") {
            ActCommonService.loadConfig(true)
        }
    }

    /**
     * Returns true as soon as one item has is_novice equal to 1. A null or empty list gives false.
     */
    private fun hasNoviceOption(list: List<WithdrawItem>?): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        list?.indices?.forEach {
            val item = list[it]
            if (item.is_novice == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when a request was actually sent. It returns false when the login token or
     * uid is missing, or when a query is already running. Its result arrives through
     * handlePanCardResponse or handlePanCardFail.
     */
    private fun loadPanCardStatus():Boolean{
        val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
        val token:String? = loginMgr.getGameCenterUser()?.token
        val userId:String? = loginMgr.getGameCenterUser()?.uid
        // "YOUR_APP_ID" is the app id at the PanCard service
        if (token.isNullOrEmpty() || userId.isNullOrEmpty() || "YOUR_APP_ID".isEmpty()) {
            LogUtil.Print.e(TAG, "loadPanCardStatus fail")
            return false
        }
        if (isPanCardStatusRequesting) {
            return false
        }
        // The flag is set before sending, so any call made before the callback returns false.
        isPanCardStatusRequesting = true

        val request = PanCardStatusRequest.newRequest(RunTime.isDebug, "YOUR_APP_ID", userId, token, object : BaseRequestWrapper.ResponseListener<PanCardStatusResponse> {
            override fun onResponseSuccess(panCardStatusResponse: PanCardStatusResponse?, o: Any, isCache: Boolean) {
                // The flag is cleared before the response is handled. A redeem resumed by
                // setPanCardStatus is therefore not blocked by a stale flag.
                isPanCardStatusRequesting = false
                handlePanCardResponse(panCardStatusResponse)
            }

            override fun onResponseFailure(e: Exception?, o: Any) {
                isPanCardStatusRequesting = false
                LogUtil.Print.e(TAG, e?.message)
                handlePanCardFail()
            }
        })

        request.sendRequest()
        return true;
    }

    /**
     * The amount is always reported. The current time and diffNoviceTime are added only for novice
     * items, and are null otherwise.
     */
    private fun report(item: WithdrawItem?) {
        var noviceLeaveTime: Long? = null
        var noviceCurTime: Long? = null
        val withdrawAmount = item?.amount
        // Times are only reported for novice items
        if (item != null && item.is_novice == 1) {
            noviceCurTime = System.currentTimeMillis()
            val userInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
            noviceLeaveTime = userInfo?.diffNoviceTime
        }
        else {
            noviceLeaveTime = null
        }
        WithdrawReport.redeemBtnClick(withdrawAmount, noviceCurTime, noviceLeaveTime)
    }

    /**
     * Updates the PanCard status, refreshes the view and resumes a pending redeem.
     */
    private fun setPanCardStatus(cardStatus: PanCardStatus){
        // For NOT_FOUNT, REVIEW and ACCEPT, a parked item is redeemed again. That second pass
        // through checkPanCard then opens the upload screen, shows the review dialog, or sends the
        // withdraw request.
        LogUtil.Print.i(TAG, "setPanCardStatus " + cardStatus)
        mPanCardStatus = cardStatus
        when(cardStatus){
            PanCardStatus.NOT_FOUNT->{
                val userTaskInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
                val paytmNumber = userTaskInfo?.paytm
                // The pending marker is shown only when a paytm value is already bound.
                if(!paytmNumber.isNullOrEmpty()){
                    mView?.setPanCardPending()
                }
                if(mTodoWithdrawItem != null){
                    // redeem clears mTodoWithdrawItem at its start, and the argument is read
                    // before that happens. The assignment after it only confirms that the field is
                    // empty.
                    redeem(mTodoWithdrawItem)
                    mTodoWithdrawItem = null
                }
            }
            PanCardStatus.REVIEW->{
                mView?.setPanCardReview()
                if(mTodoWithdrawItem != null){
                    redeem(mTodoWithdrawItem)
                    mTodoWithdrawItem = null
                }
            }
            PanCardStatus.ACCEPT->{
                mView?.setPanCardAccept()
                if(mTodoWithdrawItem != null){
                    redeem(mTodoWithdrawItem)
                    mTodoWithdrawItem = null
                }
            }
            // An unknown status never resumes a parked item. The item is dropped, and the user
            // sees an unknown error.
            PanCardStatus.NOT_DATA->{
                mView?.setPanCardFail()
                if(mTodoWithdrawItem != null){
                    LogUtil.Print.e(TAG, "update status NOT_DATA, and setPanCardFail")
                    mView?.showUnknownError()
                    mTodoWithdrawItem = null
                }
            }
        }
    }

    /**
     * Runs after the menu loads. It passes the bound paytm value, or null when no user info
     * exists, and then ends the loading state.
     */
    private fun setUserTaskInfo(list: List<WithdrawItem>?){
        val userTaskInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
        if (userTaskInfo != null) {
            mView?.setPaytm(userTaskInfo.paytm)
        } else {
            mView?.setPaytm(null)
        }
        mView?.hideLoadingUI()
    }

    /**
     * The PanCardImpl is created once, on first use, with the upload listener attached. It is
     * reused afterwards and destroyed in onDestroy.
     */
    private fun uploadPanCard(){
        if(mPanCardImpl == null){
            mPanCardImpl = PanCardImpl(mAct, RunTime.isDebug)
            mPanCardImpl?.setPanCardUploadListener(mPanCardUploadListener)
        }
        val userId:String? = ISPService.getService(ISPLoginMgr::class.java).getGameCenterUser()?.uid
        mPanCardImpl?.openPanCardUploadUi("YOUR_APP_ID", userId)
    }

    /**
     * A null item changes nothing. An item with invite_num of 0 or less clears the tip.
     */
    override fun checked(item: WithdrawItem?) {
        if (item != null) {
            if (item.invite_num > 0) {
                mView?.showTip(mAct?.getString(R.string.withdraw_option_tip, item.invite_num))
            } else {
                mView?.showTip(null)
            }
        }
    }

    override fun loadAmountOption() {
        mAmountMenuLogic.sendRequest()
    }

    override fun loadUserTaskInfo() {
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
    }

    override fun loadViewInfo(){
        mView?.setWithdrawNote(ConfigLogic.getInstance().withdrawNote)
    }

    /**
     * The menu listener is removed first, so a menu result that arrives late does not reach a
     * destroyed presenter.
     */
    override fun onDestroy() {
        mAmountMenuLogic.setListener(null)
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskListListener)
        mPanCardImpl?.destroy()
        mAct = null
        super.onDestroy()
    }

    override fun onLoadMenuFail() {
        mView?.showRefreshUI()
    }

    /**
     * setAmountOption receives the list unchanged, including null.
     */
    override fun onLoadMenuFinished(list: List<WithdrawItem>?) {
        mView?.setAmountOption(list)
        setUserTaskInfo(list)
    }

    /**
     * The checks run in a fixed order: availability, cash, friends, login, phone binding, user
     * info, paytm, PanCard, and finally the in-flight flag. The first check that fails shows its
     * UI, reports its reason, and stops the redeem.
     */
    override fun redeem(item: WithdrawItem?) {
        try {
            // Any parked item is discarded, so only the latest item can later be resumed by a
            // PanCard status change.
            mTodoWithdrawItem = null
            if (item == null) {
                LogUtil.Print.e(TAG, "withdraw error: item null")
                mView?.showUnknownError()
                return
            }

            val amount = item.amount
            val classname = item.className

            // The click is reported before any check, so intercepted attempts are counted as well.
            report(item)
            LogUtil.Print.i(TAG, "redeem :" + amount)

            // Only "activity" items carry an availability limit. An is_available of 0 blocks them.
            if(item.className == "activity" && item.is_available == 0){
                mView?.showLimitedError()
                WithdrawReport.redeemIntercept("time_limit_fail")
                return
            }

            if (!checkMoney(amount, item)) {
                mView?.showErrorDialog(R.string.withdraw_err_no_money, true, "cash")
                WithdrawReport.redeemIntercept("cash_not_enough")
                return
            }

            if (!checkFriendsNum(item.invite_num)) {
                mView?.showErrorDialog(R.string.withdraw_err_no_friends, true, "friend")
                WithdrawReport.redeemIntercept("invite_friends_not_enough")
                return
            }

            val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
            val gameUid = loginMgr.getGameCenterUser()
            // The login screen opens only while an activity is attached, but the interception is
            // reported either way.
            if(!loginMgr.isLogin || gameUid == null){
                if(mAct != null){
                    loginMgr.toLogin(mAct, "redeem_login")
                }
                WithdrawReport.redeemIntercept("not_login")
                return
            }

            if(!gameUid.isPhoneBind){
                if(mAct != null){
                    loginMgr.toBindPhone(mAct, "withdraw_btn")
                }
                WithdrawReport.redeemIntercept("not_bind_phone")
                return
            }

            val userTaskInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
            if (userTaskInfo == null) {
                LogUtil.Print.e(TAG,  "withdraw error: UserTaskInfo null")
                mView?.showUnknownError()
                WithdrawReport.redeemIntercept("not_bind_paytm")
                return
            }

            if (TextUtils.isEmpty(userTaskInfo.paytm)) {
                mView?.lunchBindPaytm()
                WithdrawReport.redeemIntercept("not_bind_paytm")
                return
            }

            // Stops here unless the PanCard is accepted; an unknown status may resume the redeem later
            if(!checkPanCard(item)){
                return
            }

            // This flag is checked after every other check, so a blocked second tap still reports
            // its click.
            if (isWithdrawRequesting) {
                LogUtil.Print.e(TAG,  "redeem error: isWithdrawRequesting")
                return
            }
            isWithdrawRequesting = true
            val request = WithdrawRequest.newRequest(amount, classname, object : BaseRequestWrapper.ResponseListener<WithdrawResponse> {
                override fun onResponseSuccess(withdrawResponse: WithdrawResponse?, o: Any?, isCache: Boolean) {
                    isWithdrawRequesting = false
                    if (withdrawResponse != null) {
                        // A negative status shows the server's msg. Status 1 is treated as
                        // success, 2 shows the redeem error string, 3 shows the not-enough-cash
                        // dialog, and any other value shows an unknown error.
                        if (withdrawResponse.status < 0) {
                            LogUtil.Print.e(TAG, "withdraw fail, status:${withdrawResponse.status}, msg:${withdrawResponse.msg}")
                            mView?.showFailDialog(withdrawResponse.msg)
                        } else {
                            LogUtil.Print.i(TAG, "withdraw status:${withdrawResponse.status}  , ${withdrawResponse.msg}")
                            when (withdrawResponse.status) {
                                1 -> {
                                    handleWithdrawSuccess(item)
                                }
                                2 -> {
                                    if(mAct != null){
                                        mView?.showFailDialog(mAct!!.getString(R.string.withdraw_err_redeem))
                                    }
                                }
                                3 -> {
                                    mView?.showErrorDialog(R.string.withdraw_err_no_money, true, "cash")
                                }
                                else -> {
                                    LogUtil.Print.i(TAG,  "withdraw fail, unrecognized status")
                                    mView?.showUnknownError()
                                }
                            }
                        }
                    } else {
                        LogUtil.Print.i(TAG,  "withdraw fail, response is null")
                        mView?.showUnknownError()
                    }
                }

                override fun onResponseFailure(e: Exception?, o: Any?) {
                    isWithdrawRequesting = false
                    LogUtil.e(TAG,  "redeem error:${e?.message}")
                    mView?.showUnknownError()
                }
            })
            request.sendRequest()
        } catch (exp: NumberFormatException) {
            exp.printStackTrace()
            mView?.showUnknownError()
        }
    }
}
