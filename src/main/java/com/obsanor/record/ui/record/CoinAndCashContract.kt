/*
 * Contract for the coin and cash record screen: the presenter loads once, and the view shows both
 * balances and the pager's fragments.
 */
package com.obsanor.record.ui.record

import androidx.fragment.app.Fragment

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

interface CoinAndCashContract {

    interface View : IBaseView<Presenter> {
       fun setCashAmount(cash: String?)
       fun setCoinAmount(coin:String?)
       fun setPaper(fragments:Array<Fragment>)
    }

    interface Presenter : IBasePresenter<View> {
        fun load()
    }

}
