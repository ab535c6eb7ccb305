/*
 * Defines the two sides of the shop list screen. The view asks the presenter to load or refresh,
 * and the presenter pushes goods, score and a millisecond countdown back.
 */
package com.obsanor.shop.ui.list

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.network.model.Goods

interface ShopListContract {

    interface Presenter : IBasePresenter<View> {

        /**
         *  加载数据
         */
        fun loadData()

        /**
         * 刷新数据
         */
        fun refreshLoadData()
    }

    interface View : IBaseView<Presenter> {

        /**
         * 设置商品列表
         */
        fun setGoodsList(goodsList: MutableList<Goods>?)

        /**
         * 设置积分
         */
        fun setScore(score: String?)

        /**
         * 开始倒计时
         */
        fun startCountDown(expire: Long)
    }
}
