/*
 * Routes BaseMainPresenter callbacks to MainFrm. A successful login or bind, or a loadData call,
 * reloads the fragment's data. The refresh-layout show and hide calls toggle its error layout.
 * Logout shows that error layout.
 */
package com.obsanor.main.ui.main

import android.app.Activity

import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseMainPresenter
import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

@BindEventBus
class MainPresenter(activity: Activity?, private val mainFrm: MainFrm?, iBaseView: IBaseView<IBasePresenter<Any>>?) : BaseMainPresenter<IBaseView<IBasePresenter<Any>>>(activity, iBaseView) {
    override val loginReferer: String = "force_login"

    override fun onListenerLoginOrBindSuc(type: Int, isLogin: Boolean?) {
        mainFrm?.loadData()
    }

    /**
     * If the base handling returns true, that result is passed on with no reload. Otherwise the
     * fragment reloads its data and false is returned.
     */
    override fun onRefreshLayoutClick(): Boolean {
        return if (super.onRefreshLayoutClick()) {
            true
        } else {
            mainFrm?.loadData()
            false
        }
    }

    override fun showRefreshLayout() {
        mainFrm?.showError()
    }

    override fun hideRefreshLayout() {
        mainFrm?.hideError()
    }

    override fun loadData() {
        mainFrm?.loadData()
    }

    override fun handleLogout() {
        showRefreshLayout()
    }

}
