/*
 * Presenter contract covering data loading, preloading, refresh-layout and loading visibility, and
 * a login referer.
 */
package com.obsanor.base.ui

interface IBaseMainPresenter<T> : IBasePresenter<T> {

    val loginReferer: String

    fun loadData()

    fun onRefreshLayoutClick(): Boolean

    fun showRefreshLayout()

    fun hideRefreshLayout()

    fun showLoading()

    fun hideLoading()

    fun preLoadData()
}
