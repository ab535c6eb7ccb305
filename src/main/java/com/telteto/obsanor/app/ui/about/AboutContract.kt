/*
 * Pairs the about view with a presenter whose getIsOpen decides whether the activity may open its
 * test panel.
 */
package com.telteto.obsanor.app.ui.about

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

interface AboutContract {
    interface View : IBaseView<Presenter>

    interface Presenter : IBasePresenter<View> {
        fun loadData()
        fun getIsOpen(): Boolean
    }
}
