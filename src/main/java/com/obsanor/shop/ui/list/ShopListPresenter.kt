/*
 * Supplies the shop list screen with data. The user's score arrives through a task-manager
 * listener registered at construction, and goods come from a shop-list request filtered to
 * coin-priced items. loadData triggers both, while refreshLoadData fetches only goods; each goods
 * result is also reported as a redeem-show event. onDestroy unregisters the listener.
 */
package com.obsanor.shop.ui.list

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.ui.BasePresenter
import com.obsanor.config.ShopListConfigLogic
import com.obsanor.network.ApiService
import com.obsanor.network.model.Goods
import com.obsanor.network.model.GoodsList
import com.obsanor.report.task.RedeemReport
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class ShopListPresenter(iView: ShopListContract.View) : BasePresenter<ShopListContract.View>(iView),
    ShopListContract.Presenter {

    companion object {
        /**
         * Value of price_cate that marks a coin-priced item; items with other values are dropped
         * from the list.
         */
        const val TYPE_PRICE_CATE_COIN = 1
    }

    private val mUserTaskInfo = object: TaskMgrListener(){
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            // Null task info leaves the displayed score unchanged.
            userTaskInfo ?: return
            mView?.setScore(userTaskInfo.getScore().toString())
        }
    }

    init {
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr.addTaskMgrListener(mUserTaskInfo)
    }

    private fun loadGoods(isDelay: Boolean) {
        // Without a network, no request is sent and only a no-network event with status -2 is
        // reported, so the view is not updated.
        if (!NetworkUtil.isNetworkConected(CommonEnv.getContext())) {
            reportNoNet()
            return
        }
        ApiService.getShopList(ShopListConfigLogic.shopListBizGroup, isDelay) {
            val data = it?.data
            if (data != null) {
                val listAll = data.list
                if (listAll != null) {
                    // keep only goods priced in coins
                    val listCoin = ArrayList<Goods>()
                    // For example, items with price_cate 1, 2, 1 leave two items in listCoin.
                    listAll.forEach {
                        if (it.price_cate == TYPE_PRICE_CATE_COIN) {
                            listCoin.add(it)
                        }
                    }
                    data.list = listCoin
                } else {
                    data.list = null
                }
            }
            // A null response, data or list reaches the view as null.
            mView?.setGoodsList(it?.data?.list)
            it?.data?.recover_count_down?.let {
                // The countdown value is multiplied by 1000 for the view, so 90 becomes 90000.
                mView?.startCountDown(it.toLong() * 1000)
            }
            reportResponse(it)
        }
    }

    private fun reportNoNet() {
        RedeemReport.gcCoinRedeemShow(false, -2, "No Network.")
    }

    private fun reportResponse(response: ResponseEntry<GoodsList>?) {
        val isSucceed = response != null && response.isSuccess
        // A missing response is reported as failed, with status 2 and a null message.
        val status = response?.status ?: 2
        RedeemReport.gcCoinRedeemShow(isSucceed, status, response?.msg)
    }


    override fun loadData() {
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr.loadUserTaskInfo()
        loadGoods(false)
    }

    override fun onDestroy() {
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java)
        taskMgr.removeTaskMgrListener(mUserTaskInfo)
        super.onDestroy()
    }

    override fun refreshLoadData() {
        loadGoods(true)
    }

}
