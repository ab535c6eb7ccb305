/*
 * Declares the two roles for Paytm binding: the presenter receives a confirmed number, and the
 * view receives either success or a string resource for the error message.
 */
package com.obsanor.task.withdraw.ui.paytm

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

/**
 * <pre>
 *     desc   : 绑定Paytm
 * </pre>
 */
class PaytmContract {
    interface Presenter : IBasePresenter<View> {
        fun onConfirm(number: String)
    }

    interface View : IBaseView<Presenter> {
        fun bindSuccess()

        fun bindError(resId: Int)
    }
}
