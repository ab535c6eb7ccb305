/*
 * Pairs the invite-code screen with its presenter: the view shows bind results and errors, and the
 * presenter submits a code or records that the user has none.
 */
package com.obsanor.invite.ui.code

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

class InviteCodeContract {
    interface View : IBaseView<Presenter> {
        fun setBindErrorTip(tip: String?)

        fun showBindSuccess()

        fun showToastError(resId: Int)
        fun finishActivity()
    }

    interface Presenter : IBasePresenter<View> {
        fun submit(inviteCode: String?)

        fun noReferralCode()
    }
}
