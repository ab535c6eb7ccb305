/*
 * Pairs the welcome screen with its presenter: the presenter loads startup data and then tells the
 * view which screen to open.
 */
package com.telteto.obsanor.app.ui.welcome

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

interface WelcomeContract {

    interface View : IBaseView<Presenter> {

        fun openForceUpdateAct()

        fun openMainAct()
    }

    interface Presenter : IBasePresenter<View> {

        fun loadData()
    }
}
