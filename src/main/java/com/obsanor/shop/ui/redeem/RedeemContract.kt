/*
 * Declares how the redeem screen and its presenter talk: the View side only updates the button,
 * card text, email error and email section, and the Presenter side takes the goods, loads data and
 * handles the redeem click.
 */
package com.obsanor.shop.ui.redeem

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.network.model.Goods

interface RedeemContract {

    interface View : IBaseView<Presenter> {
        fun setBottomBtnBg(resId: Int)
        fun setBottomBtnText(text: String?)
        fun setCardFee(fee: String?)
        fun setCardName(name: String?)

        fun setEmailErrMsg(msg: String?)

        fun showEmailLl()
    }

    interface Presenter : IBasePresenter<View> {
        fun redeemBtnClick(email: String?)
        fun setGoods(amazonCard: Goods?)
        fun loadData()
    }

}
