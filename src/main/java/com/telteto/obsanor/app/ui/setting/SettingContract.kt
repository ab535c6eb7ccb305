/*
 * Pairs the settings screen with its presenter: the presenter measures and clears the cache and
 * logs out, and the view shows the results.
 */
package com.telteto.obsanor.app.ui.setting

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView

interface SettingContract {
  interface Presenter : IBasePresenter<View> {

    fun  getCacheDirSize()

    fun clearCache()

    fun logout()

  }

  interface View : IBaseView<Presenter> {

    fun setCacheSize(size: String)

    /**
     * 是否显示退出登录按钮
     */
    fun setShowLogoutRv()

    fun showLogoutFrm()

  }
}
