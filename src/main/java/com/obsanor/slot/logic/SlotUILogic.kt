/*
 * Drives the dialogs and timing around a slot screen, holding the activity and view until clear()
 * drops them. Creating an instance registers a task-info listener that pushes coin and cash text
 * to the view, and clear() unregisters it and dismisses every dialog created here. The close,
 * fee-notice and scroll helpers hold back their callbacks based on values kept in AppLocalSaveUtil
 * or on elapsed time. checkToFinish dismisses one open dialog per call.
 */
package com.obsanor.slot.logic

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.util.SimpleDateUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.promotion.logic.TurnDialogLogic
import com.obsanor.promotion.turntable.dialog.NetworkErrorDialog
import com.obsanor.report.AdReport
import com.obsanor.slot.ui.dialog.SlotCloseDialog
import com.obsanor.slot.ui.dialog.SlotFeeNoticeDialog
import com.obsanor.slot.ui.dialog.TryNextDialog
import com.obsanor.slot.ui.slot.SlotContract
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SlotUILogic(var mView: SlotContract.View?, var mAct: Activity?) {

    // 记录开始滚动时间
    @Volatile
    private var startScrollTime: Long = 0
    companion object {
        /**
         * Minimum milliseconds between getSlotRewardForJustScroll and the reward callback.
         */
        const val SCROLL_DELAY_TIME: Int = 250
        /**
         * The fee notice keeps showing while the stored count is at most this value.
         */
        const val SLOT_NOTICE_COUNT = 3
    }

    private var mTryNextDialog: TryNextDialog? = null
    private var mSlotCloseDialog: SlotCloseDialog? = null
    private var mSlotFeeNoticeDialog: SlotFeeNoticeDialog? = null
    private var mNetworkErrorRetryDialog: NetworkErrorDialog? = null

    /**
     * Each call creates a new dialog and replaces the stored reference, so checkToFinish and clear
     * see only the latest one.
     */
    fun showTryNextDialog() {
        mAct?.let {
            mTryNextDialog = TryNextDialog(it)
            mTryNextDialog?.show()
        }
    }

    fun showSlotCloseTryDialog(fee: Int?, isNeedToShowAd: Boolean) {

        // fee. 为空或者0没有需要支付金币 直接关闭界面
        if (fee == null || fee <= 0) {
            finishActivity()
            return
        }
        // 每天弹出一次
        val lastDay = AppLocalSaveUtil.getSlotCloseDialogDate()
        val curDay = SimpleDateUtil.getCurDateStr()
        if (lastDay == curDay) {
            // 今天已经提示过，按需观看广告后关闭
            if (isNeedToShowAd) {
                checkToJustShowAdAfterFinish()
            } else {
                finishActivity()
            }
            return
        }

        // The date is saved before the dialog is built, so even with no activity the dialog is not
        // offered again today.
        AppLocalSaveUtil.setSlotCloseDialogDate(curDay)

        mAct?.let {

            mSlotCloseDialog = SlotCloseDialog(it)
            mSlotCloseDialog?.setFeeCoin(fee)
            mSlotCloseDialog?.show {
                if (isNeedToShowAd) {
                    checkToJustShowAdAfterFinish()
                } else {
                    mAct?.finish()
                }
            }
        }
    }

    private fun checkToJustShowAdAfterFinish() {
        // Readiness and loading state are read before show() so the report records the state at
        // the moment the user chose to watch.
        var slotCanUse = AdLogic.getInstance().isAdReady("slot_reward_dialog_reward")
        var slotCanLoad = AdLogic.getInstance().isAdLoading("slot_reward_dialog_reward")
        // The first callback resets AdLogic's callbacks and finishes, while the second finishes
        // only when its flag is true.
        AdLogic.getInstance().show(mAct, "slot_reward_dialog_reward", {
            AdLogic.getInstance().resetCallBk()
            finishActivity()
        }, {
            if (it) {
                finishActivity()
            }
        })

        AdReport.userToWatch("slot_reward_dialog_reward", slotCanUse,
            slotCanLoad, AdConfigLogic.isRandomUpload())
    }

    private fun finishActivity() {
        mAct?.finish()
    }

    fun clear() {
        mAct = null
        mView = null
        // BaseDialog.dismiss() skips a finishing activity, so the windows themselves are dismissed.
        mSlotCloseDialog?.dialog?.dismiss()
        mTryNextDialog?.dialog?.dismiss()
        mSlotFeeNoticeDialog?.dialog?.dismiss()
        mNetworkErrorRetryDialog?.dialog?.dismiss()
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskInfoListener)
    }

    /**
     * 记录开始时间
     */
    fun getSlotRewardForJustScroll() {
        startScrollTime = System.currentTimeMillis()
        mView?.startJustScroll()
    }

    // 必须积累幻灯片滚动满一定时间
    fun getSlotRewardAfterForJustScroll(ck : () -> Unit) {
        // Reuses the field: after this line it holds elapsed milliseconds, so
        // getSlotRewardForJustScroll must run first to store the start time.
        startScrollTime = System.currentTimeMillis() - startScrollTime
        // 超过指定时间，直接回调
        if (startScrollTime > SCROLL_DELAY_TIME) {
            ck.invoke()
            return
        }
        // 否则延迟时间.
        GlobalScope.launch {
            delay((SCROLL_DELAY_TIME - startScrollTime))
            withContext(Dispatchers.Main) {
                ck.invoke()
            }
        }
    }

    fun showFreeLimitDialog() {
        mAct?.let {
            // 显示Turn个数超限的弹窗
            TurnDialogLogic.showTimesFullDialog(it, (it as AppCompatActivity).getSupportFragmentManager())
        }
    }

    private var mTaskInfoListener: TaskMgrListener  =  object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            // Missing task info falls back to "0" coins and "0.00" cash.
            var coin = userTaskInfo?.score?.toString()?:"0"
            var cash = userTaskInfo?.cash_show?:"0.00"
            mView?.setCoinNum(coin, cash)
        }
    }

    /**
     * Must stay below the mTaskInfoListener declaration, because initializers run in order and the
     * listener would otherwise still be null here.
     */
    init {
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskInfoListener)
    }

    // 显示手续费提示弹窗
    fun checkToShowFeeNoticeDialog(fee: Int?, ck : () -> Unit) {

        var dialogShowCount = AppLocalSaveUtil.getSlotFeeTip()

        // 提示次数已超过上限，直接回调
        if (dialogShowCount > SLOT_NOTICE_COUNT) {
            ck.invoke()
            return
        } else {
            mAct?.let {
                // The count is stored only when an activity exists, and with none, neither the
                // dialog nor ck runs.
                AppLocalSaveUtil.setSlotFeeTip(++dialogShowCount)
                mSlotFeeNoticeDialog = SlotFeeNoticeDialog(it)
                mSlotFeeNoticeDialog?.setFeeCoin(fee)
                mSlotFeeNoticeDialog?.show {
                    ck.invoke()
                }
            }
        }
    }

    fun showNetworkErrorRetryDialog(ck : () -> Unit) {
        mAct?.let {
            mNetworkErrorRetryDialog = NetworkErrorDialog(it)
            mNetworkErrorRetryDialog?.setRetryCk {
                ck.invoke()
            }
            mNetworkErrorRetryDialog?.show()
        }
    }

    /**
     * Checks the dialogs in a fixed order and dismisses only the first one showing, returning
     * true; false means none was open.
     */
    fun checkToFinish(): Boolean {
        if (mTryNextDialog?.isShowing == true) {
            mTryNextDialog?.dismiss()
            return true
        }
        if (mSlotCloseDialog?.isShowing == true) {
            mSlotCloseDialog?.dismiss()
            return true
        }
        if (mSlotFeeNoticeDialog?.isShowing == true) {
            mSlotFeeNoticeDialog?.dismiss()
            return true
        }
        if (mNetworkErrorRetryDialog?.isShowing == true) {
            mNetworkErrorRetryDialog?.dismiss()
            return true
        }
        return false
    }
}
