/*
 * Supplies the coin and cash screen with balances from the task manager service and with its three
 * record tabs. The task listener is registered on construction and removed in onDestroy. During
 * that span, the view is updated whenever user task info arrives.
 */
package com.obsanor.record.ui.record

import androidx.fragment.app.Fragment

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.ui.BasePresenter
import com.obsanor.record.R
import com.obsanor.record.ui.frm.all.RecordAllFrm
import com.obsanor.record.ui.frm.cash.RecordCashFrm
import com.obsanor.record.ui.frm.coin.RecordCoinFrm
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

class CoinAndCashPresenter(iView: CoinAndCashContract.View)
    : BasePresenter<CoinAndCashContract.View>(iView), CoinAndCashContract.Presenter {

    private val mTaskListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            // A null result leaves the balances already shown unchanged.
            if (userTaskInfo == null) {
                return
            }
            mView?.run {
                setCashAmount(CommonEnv.getContext().getString(R.string.task_center_withdraw_amount_text, userTaskInfo.cash_show))
                setCoinAmount(userTaskInfo.score.toString())
            }
        }
    }

    /**
     * The listener is added before loadUserTaskInfo so that the result of this request reaches it.
     */
    init {
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskListener)
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
    }

    override fun load() {
        // This order must match the activity's POS_ALL, POS_CASH and POS_COIN indexes 0, 1 and 2.
        val fragments: Array<Fragment> = arrayOf(RecordAllFrm(), RecordCashFrm(), RecordCoinFrm())
        mView?.setPaper(fragments)
    }

    override fun onDestroy() {
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskListener)
        super.onDestroy()
    }
}
