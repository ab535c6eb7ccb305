/*
 * Keeps the coin and cash texts on the lucky card view in step with the user's task info. When the
 * object is built it registers a TaskMgrListener that pushes score and cash_show to the view only
 * when they differ from the last shown strings. addRewardCardInfo adds a won card's quota locally
 * for an immediate update, and forces a reload of task info when either number can't be parsed.
 * destroy drops the view and unregisters the listener.
 */
package com.obsanor.luckycard.logic

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.util.AndroidUtil
import com.obsanor.luckycard.LuckyConstant
import com.obsanor.luckycard.ui.luckycard.LuckyCardContract
import com.obsanor.network.model.CardInfo
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class LCNumAnimLogic(private var mView: LuckyCardContract.View?) {

    /**
     * Start empty so the first task info always counts as changed, and so a reward that arrives
     * before any task info fails to parse and forces a reload.
     */
    private var mLastCoinStr = ""
    private var mLastMoneyStr = ""

    private val mTaskListener = object : TaskMgrListener() {

        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            userTaskInfo ?: return
            val coinStr = userTaskInfo.score.toString()
            val mondyStr = userTaskInfo.cash_show
            if (mLastCoinStr != coinStr) {
                startCoinAnim(coinStr)
                mLastCoinStr = coinStr
            }

            if (mondyStr != mLastMoneyStr) {
                startMoneyAnim(mondyStr)
                mLastMoneyStr = mondyStr
            }
        }
    }

    init {
        ISPService.getService(ISPTaskMgr::class.java)
            .addTaskMgrListener(mTaskListener)
    }

    private fun startCoinAnim(score: String) {
        mView?.setCoinText(score)
    }

    private fun startMoneyAnim(money: String) {
        mView?.setMoneyText(money)
    }

    fun addRewardCardInfo(cardInfo: CardInfo?) {
        cardInfo?.let {
            // Types other than coin and cash, including TYPE_NO, change nothing.
            when (it.type) {
                LuckyConstant.TYPE_COIN -> {
                    val add = it.quota?.toIntOrNull()
                    val origin = mLastCoinStr.toIntOrNull()
                    if (add != null && origin != null) {
                        // For example, a quota of "20" on a shown "100" stores and shows "120"; a
                        // later task info with score 120 then counts as unchanged.
                        mLastCoinStr = (add + origin).toString()
                        startCoinAnim(mLastCoinStr)
                    } else {
                        ISPService.getService(ISPTaskMgr::class.java)
                            .loadUserTaskInfo(true)
                    }
                }
                LuckyConstant.TYPE_CASH -> {
                    val add = it.quota?.toFloatOrNull()
                    val origin = mLastMoneyStr.toFloatOrNull()
                    if (add != null && origin != null) {
                        // The unformatted float sum is stored, for example "1.5" plus "0.25" gives
                        // "1.75"; only the displayed text goes through moneyFormatNoDou.
                        mLastMoneyStr = (add + origin).toString()
                        val moneyText = AndroidUtil.moneyFormatNoDou(mLastMoneyStr)
                        startMoneyAnim(moneyText)
                    } else {
                        ISPService.getService(ISPTaskMgr::class.java)
                            .loadUserTaskInfo(true)
                    }
                }
            }
        }
    }

    fun destroy() {
        mView = null
        ISPService.getService(ISPTaskMgr::class.java)
            .removeTaskMgrListener(mTaskListener)
    }

    /**
     * Asks for task info without forcing; the result comes back through mTaskListener.
     */
    fun loadData() {
        ISPService.getService(ISPTaskMgr::class.java)
            .loadUserTaskInfo()
    }
}
