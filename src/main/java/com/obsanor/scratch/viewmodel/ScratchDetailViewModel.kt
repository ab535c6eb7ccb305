/*
 * ViewModel for a scratch-card detail screen: it loads one card's detail, claims its reward, opens
 * the reward dialog and keeps the user's score and cash display current. getReward stores the
 * reward type and, when the request succeeds, hands the amount to showRewardDialog, which reads
 * that stored type. Dismissing the dialog sets showRewardAd through a one-shot listener registered
 * on the RewardDialogLogic singleton. The task-manager listener added in init and the dialog
 * listener are both detached in onCleared.
 */
package com.obsanor.scratch.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.BugReport
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.viewmodel.BaseViewModel
import com.obsanor.config.ConfigLogic
import com.obsanor.report.task.ScratchCardReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.scratch.R
import com.obsanor.scratch.model.ScratchCardDetail
import com.obsanor.scratch.repository.ScratchRepository
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.logic.RewardDialogLogic
import com.obsanor.task.logic.act.ActFinishLogic
import kotlinx.coroutines.launch

class ScratchDetailViewModel : BaseViewModel() {
    /**
     * Keeps loadDetail to one request at a time; it is cleared after both success and failure.
     */
    private var isLoadingDetail: Boolean = false
    /**
     * Only the failure and exception paths clear this, so after a successful claim every later
     * getReward call on this model returns at once.
     */
    private var isRewarding: Boolean = false
    var needShowAd: Boolean = false
    val scratchDetail: MutableLiveData<ScratchCardDetail> = MutableLiveData()
    /**
     * Keeps "0" and "0.00" until the task manager reports user task info.
     */
    val mTokenValue: MutableLiveData<String> = MutableLiveData("0")
    val mMoneyValue: MutableLiveData<String> = MutableLiveData("0.00")
    private var mRewardType: String? = ""
    val showRewardAd = MutableLiveData(false)
    val hideLoadingDialog = MutableLiveData(false)
    /**
     * Copies the score and cash_show into the two LiveData fields; a null info leaves the old
     * values.
     */
    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            if (userTaskInfo != null) {
                mTokenValue.value = userTaskInfo.score.toString()
                mMoneyValue.value = userTaskInfo.cash_show
            }
        }
    }
    private var mRewardDialogDismissListener: RewardDialogLogic.RewardDialogDismissListener? = null

    init {
        ISPService.getService(
            ISPTaskMgr::class.java
        ).addTaskMgrListener(mTaskListListener)

        // Unregisters itself from the singleton on first dismiss, so one reward dialog raises the
        // ad flag once.
        mRewardDialogDismissListener = object : RewardDialogLogic.RewardDialogDismissListener {
            override fun onDismiss() {
                showRewardAd.value = true
                RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
            }
        }
    }

    /**
     * Reads mRewardType as set by the getReward call that fetched this quota.
     */
    private fun showRewardDialog(quota: String?, itemId: String) {
        if (quota.isNullOrEmpty()) {
            return
        }

        val type: String

        if ("2" == mRewardType) //money()
        {
            // A quota that cannot be parsed counts as 0 and is dropped, so "abc" or "0" shows no
            // dialog.
            val rn = quota.toFloatOrNull() ?: 0f
            if (rn <= 0.00001f) {
                return
            }
            TaskGatherReport.gcTaskScratchCardSuc(quota, "2")
            ScratchCardReport.gcScratchCardOpen(quota, "2")
            type = "2"
        }
        else if ("1" == mRewardType) //币()
        {
            // Coins must parse as a whole number, so "1.5" parses to null, counts as 0 and is
            // dropped.
            val rn = quota.toIntOrNull() ?: 0

            if (rn <= 0) {
                return
            }
            TaskGatherReport.gcTaskScratchCardSuc(quota, "1")
            ScratchCardReport.gcScratchCardOpen(quota, "1")
            type = "1"
        }
        else {
            BugReport.report("ScratchDetailViewModel-> showRewardDialog. reward type is invalid. item:${itemId}")
            return
        }

        // Registered before the dialog opens so its dismissal can trigger the ad.
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(mRewardDialogDismissListener)

        val mainActivity =
            ISPService.getService(
                ISPMainMgr::class.java
            ).topActivity

        ActFinishLogic.onActFinish(mainActivity, true, "gc_scratch_card", quota.toString(),
            type, "gc_scratch_card", true, false)
    }

    fun getReward(itemId: String, rewardType: String?) {
        if (isRewarding) {
            return
        }

        // Reset to false first so the loading dialog shows again for each new request.
        hideLoadingDialog.value = false
        isRewarding = true
        mRewardType = rewardType
        needShowAd = true
        viewModelScope.launch {
            try {
                val result = ScratchRepository.getReward(itemId)

                // Set as soon as the request returns, on both success and failure.
                hideLoadingDialog.value = true
                if (result != null && result.isSuccess) {
                    val reward = result.data
                    showRewardDialog(reward?.rewardNum, itemId)

                    val interval = ConfigLogic.getInstance().scratchNeedAdInterval

                    var count = AppLocalSaveUtil.getScratchCount()
                    // Only when 1 <= interval < count is the count folded back; with interval 3
                    // and count 5, 5 % 3 = 2 and 3 is stored. An interval of 0 or a count not
                    // above the interval just adds one.
                    if (interval in 1 until count) {
                        count %= interval
                    }
                    AppLocalSaveUtil.setScratchCount(count + 1)
                } else {
                    ToastUtil.showToastLong(
                        CommonEnv.getContext(),
                        R.string.network_err
                    )
                    isRewarding = false
                }
            } catch (e: Exception) {
                LogUtil.e(e)
                isRewarding = false
                hideLoadingDialog.value = true
            }
        }
    }

    fun loadDetail(itemId: String?) {
        if (itemId.isNullOrEmpty()) {
            return
        }

        if (isLoadingDetail) {
            return
        }

        isLoadingDetail = true

        viewModelScope.launch {
            try {
                val result = ScratchRepository.loadDetail(itemId)

                if (result != null && result.isSuccess) {
                    scratchDetail.value = result.data
                }
                else {
                    // failResult comes from BaseViewModel; "result_null" covers both a null result
                    // and a result that did not succeed.
                    failResult.value = "result_null"
                }
            }
            catch (e: Exception) {
                LogUtil.e(e)
                failResult.value = "network_error"
            }

            // Runs after the try/catch, so the flag clears whatever the outcome.
            isLoadingDetail = false
        }
    }

    override fun onCleared() {
        super.onCleared()
        mRewardDialogDismissListener = null
        // The dialog logic is a singleton, so clearing its listener stops it holding this model
        // after it is cleared.
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)

        ISPService.getService(
            ISPTaskMgr::class.java
        ).removeTaskMgrListener(mTaskListListener)
    }
}
