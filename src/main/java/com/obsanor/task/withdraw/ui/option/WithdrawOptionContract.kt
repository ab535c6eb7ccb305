/*
 * Declares the presenter and view pair for the withdraw option screen. The Presenter loads the
 * note text, user task info and amount list, and handles choosing and redeeming a WithdrawItem.
 * The View gets those results back and shows loading or refresh states, PAN card status, success,
 * tips and the various error dialogs.
 */
package com.obsanor.task.withdraw.ui.option

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.withdraw.model.WithdrawItem

class WithdrawOptionContract {

    interface Presenter: IBasePresenter<View> {

        fun loadViewInfo()

        fun loadUserTaskInfo()

        fun loadAmountOption()

        fun checked(item: WithdrawItem?)

        fun redeem(item: WithdrawItem?)
    }

    interface View: IBaseView<Presenter> {

        fun setWithdrawNote(note: String?)

        fun setPaytm(number: String?)

        fun setUserInfo(info: UserTaskInfo?)

        fun setAmountOption(list: List<WithdrawItem>?)

        fun showLoadingUI()

        fun hideLoadingUI()

        fun showRefreshUI()

        fun setPanCardFail()

        fun setPanCardPending()

        fun setPanCardReview()

        fun setPanCardAccept()

        fun showSuccess()

        fun showTip(tip: String?)

        fun lunchBindPaytm()

        fun showFailDialog(tip: String)

        /**
         * tipResId is a resource id for the message, passed on with the toInvite flag and
         * reportType.
         */
        fun showErrorDialog(tipResId: Int, toInvite: Boolean, reportType: String?)

        fun showUnknownError()

        fun showLimitedError()

        fun showPanCardReviewDialog()
    }

}
