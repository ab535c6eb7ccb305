/*
 * Keeps the state of one treasure-box task in a single shared instance. setTaskItem stores the
 * task item, the server time and the local time it arrived, and parses the task's action JSON.
 * diffTime and isTaskFinish read that snapshot to tell whether the box can be opened and how long
 * remains. A click goes through onClickDailyTreasureBox to a user-act request. On success the
 * returned quota is checked by its type and then either shown in a TBoxDialog on the top activity
 * or passed to actFinishLogic, and clear resets all of it.
 */
package com.obsanor.task.logic.task

import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.report.task.TreasureReport
import com.obsanor.reward.R
import com.obsanor.reward.ui.treasure.TBoxDialog
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.act.ActFinishLogic
import com.obsanor.task.model.TreasureAction
import com.obsanor.task.network.UserActRequest
import com.obsanor.task.network.UserActResponse

class TreasureBoxLogic {

    @Volatile
    private var mTaskItem: TaskItem? = null
    @Volatile
    private var mUpdateTime: Long? = null
    @Volatile
    private var mServerTime: Long? = null
    @Volatile
    private var mTreasureAction: TreasureAction? = null

    /**
     * Set before a request is sent and cleared in both callbacks, so a second click while a
     * request is in flight is dropped.
     */
    private var isUserActRequesting = false
    private var isRequestSuccess = false
    private var mQuota: String? = null
    private var mQuotaType: String? = null

    companion object {

        private val TAG = LogUtil.Tag("TreasureBoxLogic")

        @JvmStatic
        fun getInstance(): TreasureBoxLogic {
            return Holder.instance
        }

        class Holder {
            companion object {
                /**
                 * Created when Holder is first touched, which is the first getInstance call.
                 */
                val instance = TreasureBoxLogic()
            }
        }
    }

    private fun sendUserActRequest(taskItem : TaskItem?) {
        if (isUserActRequesting)
            return
        // Clearing mQuota here keeps a quota from an earlier act from being read by actFinishLogic
        // if this request fails.
        isRequestSuccess = false
        isUserActRequesting = true
        mQuota = null
        val actId = taskItem?.act
        UserActRequest.newRequest(taskItem?.task_id, taskItem?.act, null, object: BaseRequestWrapper.ResponseListener<UserActResponse> {
            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isUserActRequesting = false
                ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.network_err)
                LogUtil.Print.e(TAG, "sendUserActRequest fail :" + actId + ", " + error?.message)
            }

            override fun onResponseSuccess(response: UserActResponse?, tag: Any?, cache: Boolean) {
                isUserActRequesting = false
                // A response that arrives but is not marked successful only logs; no dialog is
                // shown and isRequestSuccess stays false.
                if (response != null && response.isSuc) {
                    isRequestSuccess = true
                    mQuota = response.data?.reward_quota
                    mQuotaType = response.data?.reward_type
                    TreasureReport.floatingBoxGet()
                    TaskGatherReport.gcTaskSucTreasureBox(mQuota)
                    LogUtil.Print.i(TAG, "sendUserActRequest success")

                    showTreasureBoxQuota(mQuota, mQuotaType)
                } else {
                    LogUtil.Print.e(TAG, "sendUserActRequest error:" + actId + ", " + response?.msg)
                }
            }

        }).sendRequest()
    }


    /**
     * Type "2" quotas are parsed as a float and type "1" quotas as an integer. A null or
     * unparsable quota becomes 0, and any other type fails at once; each failure is reported and
     * routed to actFinishLogic instead of a dialog. The dialog is skipped when there is no top
     * activity.
     */
    private fun showTreasureBoxQuota(quota: String?, quotaType : String?) {
        if (quotaType == "2") {
            // The small epsilon treats near-zero amounts as empty. For example, "0.000005" gives
            // 0.000005 - 0.00001 < 0, so it is reported rather than shown.
            if ((quota?.toFloatOrNull() ?: 0f) - 0.00001f <= 0) {
                BugReport.report("TreasureBoxLogic::showTreasureBoxQuota -> reward money quota:$quota")
                actFinishLogic()
                return
            }
        } else if (quotaType == "1") {
            if ((quota?.toIntOrNull() ?: 0) <= 0) {
                BugReport.report("TreasureBoxLogic::showTreasureBoxQuota -> reward token quota:$quota")
                actFinishLogic()
                return
            }
        } else {
            BugReport.report("TreasureBoxLogic::showTreasureBoxQuota -> reward quota:$quota")
            actFinishLogic()
            return
        }

        val logicIntf: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        val activity = logicIntf.topActiveActivity
        activity?.let {
            TBoxDialog(it).showDialog(quota)
        }
    }

    /**
     * Uses the stored task's act and name with the quota and type from the last request, and does
     * nothing when no activity is on top.
     */
    fun actFinishLogic() {
        val logicIntf: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        logicIntf.topActiveActivity?.let{
            ActFinishLogic.onActFinish(it, false, mTaskItem?.act, mQuota, mQuotaType, mTaskItem?.name, true, true)
        }
    }

    /**
     * True only when the task, its extInfo, last_act, act_interval and both timestamps are all
     * set; diffTime and isTaskFinish depend on this.
     */
    fun checkTreasureInfo() : Boolean {
        return !(mTaskItem == null || mTaskItem?.extInfo == null ||
                mTaskItem?.ext_map?.last_act == null || mTaskItem?.ext_map?.act_interval == null ||
                mUpdateTime == null || mServerTime == null)
    }

    val taskItem: TaskItem?
        get() = mTaskItem

    fun clear() {
        clearTaskItem()
        mServerTime = null
        mUpdateTime = null
        isUserActRequesting = false
        isRequestSuccess = false
        mQuota = null
        mTreasureAction = null
    }

    fun clearTaskItem() {
        mTaskItem = null
    }

    val action: TreasureAction?
        get() = mTreasureAction

    val isTaskFinish: Boolean get() {
        val item = mTaskItem
        // A target that cannot be parsed becomes 0, so any received count of zero or more counts
        // as finished.
        return !checkTreasureInfo() || item == null || item.rece_count >= (item.target.toIntOrNull() ?: 0) || item.isReceive
    }

    fun onClickDailyTreasureBox(info: TaskItem?) {
        // Both reports run before the null check, so a click is counted even without task info.
        TaskGatherReport.gcTaskClickTreasureBox()

        EarnMoneyReport.taskClick("treasure")
        info ?: return
        sendUserActRequest(info)
    }

    val diffTime: Long? get() {
        if(!checkTreasureInfo()) {
            return null
        }
        val lastAct = mTaskItem?.ext_map?.last_act
        val actInterval = mTaskItem?.ext_map?.act_interval
        val updateTime = mUpdateTime
        val serverTime = mServerTime
        var diff : Long? = null
        if (updateTime != null && serverTime != null && lastAct != null && actInterval != null) {
            // The result is multiplied by 1000 and compared with elapsed milliseconds, so
            // last_act, act_interval and serverTime are in seconds. For example, last_act 1000,
            // interval 600 and server 1300 leave 300 s; after 20,000 ms locally the result is
            // 280,000 ms.
            val nextActiveTime = (lastAct + actInterval) - serverTime
            val now = System.currentTimeMillis() - updateTime

            // -1 means the interval has already passed at snapshot time. A positive value can
            // still turn negative once local time runs past it.
            diff = if (nextActiveTime > 0) {
                nextActiveTime * 1000 - now
            } else {
                -1L
            }
        }
        return diff
    }

    @WorkerThread
    fun setTaskItem(task: TaskItem?, serverTime : Long?) {
        mTaskItem = task

        mServerTime = serverTime
        mUpdateTime = System.currentTimeMillis()

        if (!task?.action.isNullOrEmpty()) {
            mTreasureAction = GsonUtils.parseJsonObject(task?.action, TreasureAction::class.java)
        }
    }
}
