/*
 * Pages scratch cards from ScratchRepository into LiveData for the UI. A page counter and a
 * loading flag let only one request start at a time. A "tmp empty" reply is retried up to three
 * times before it is reported. A task-manager listener, added in init and removed in onCleared,
 * feeds score and cash into the token and money values. Ads for two placements are prepared one
 * second after creation.
 */
package com.obsanor.scratch.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.BugReport
import com.obsanor.base.util.LogUtil
import com.obsanor.base.viewmodel.BaseViewModel
import com.obsanor.scratch.model.ScratchCard
import com.obsanor.scratch.repository.ScratchRepository
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScratchListViewModel : BaseViewModel() {

    /**
     * Starts at 1. loadInfoMore raises it before loading, and a failed load-more lowers it again,
     * so it stays on the last page that loaded.
     */
    private var mPage = 1
    val mTime = MutableLiveData<Long>()
    private var isLoadingInfo = false
    var mRefreshData = false
    /**
     * Counts consecutive "tmp empty" retries. Retry launches return early and skip the reset, so
     * the count carries across them.
     */
    private var mTmpEmpty = 0

    private var hasMoreData = true // 默认为 true，初始时假设有数据
    val mScratchList = MutableLiveData<List<ScratchCard>>() // ViewModel 维护数据状态
    val mTokenValue: MutableLiveData<String> = MutableLiveData("0")
    val mMoneyValue: MutableLiveData<String> = MutableLiveData("0.00")
    val mShowLoading = MutableLiveData<Boolean>(false)

    /**
     * Null task info is ignored and the previous values stay.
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

    init {
        ISPService.getService(ISPTaskMgr::class.java)?.addTaskMgrListener(mTaskListListener)
        // 延迟 1 秒后在主线程预加载广告
        viewModelScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                AdLogic.getInstance().prepare(
                    CommonEnv.getContext(),
                    "scratch_card_reward_dialog_reward"
                )
                AdLogic.getInstance().prepare(
                    CommonEnv.getContext(),
                    "scratch_card_unlock_watch_reward"
                )
            }
        }
    }

    /**
     * Returns at once while a load is pending. A refresh resets the page to 1. A successful reply
     * replaces the list with that page rather than appending to it.
     */
    fun loadInfo(refresh: Boolean) {
        if (isLoadingInfo) {
            return
        }
        if (refresh) {
            mPage = 1
        }
        mRefreshData = refresh
        isLoadingInfo = true
        mShowLoading.value = true // 显示加载状态

        viewModelScope.launch {
            try {
                // 调用 Repository 层获取数据
                val result = ScratchRepository.loadInfo(mPage.toString())
                // A non-empty list sets hasMoreData to true. A null or empty list posts emptyList
                // and sets it to false, which stops loadInfoMore. A missing ttl becomes 0.
                if (result?.isSuccess == true) {
                    result.data?.list?.let {
                        mScratchList.value = it // 更新列表数据
                        hasMoreData = true // 成功获取到数据
                    }
                    if (result.data?.list.isNullOrEmpty()) {
                        mScratchList.value = emptyList()
                        hasMoreData = false // 标记无更多数据
                    }
                    mTime.value = result.data?.ttl ?: 0
                } else {
                    // 服务端返回临时为空时最多重试 3 次
                    if (result?.msg == "tmp empty" && mTmpEmpty < 3) {
                        isLoadingInfo = false
                        mTmpEmpty++
                        loadInfo(refresh)
                        return@launch
                    } else if (result?.msg == "tmp empty" && mTmpEmpty >= 3) {
                        BugReport.report("ScratchListViewModel -> tmp empty. request >= 3 Fail!!")
                    }

                    failResult.value = "result_null"
                    hasMoreData = false // 标记无更多数据
                    // A refresh stays on page 1. A failed load-more of page 3 returns mPage to 2.
                    if (!refresh) {
                        mPage-- // 如果加载失败，重置页码
                    }
                }

                isLoadingInfo = false
            } catch (e: Exception) {
                LogUtil.e(e)
                failResult.value = e.localizedMessage
                isLoadingInfo = false
                if (!refresh) {
                    mPage-- // 如果加载失败，重置页码
                }
            }
            // Reached after success, failure or an exception, but not after a retry's early
            // return.
            mShowLoading.value = false
            mTmpEmpty = 0
        }
    }

    /**
     * Skips while loading so the page is not advanced twice.
     */
    fun loadInfoMore() {
        if (!hasMoreData) {
            return
        }
        if (isLoadingInfo) {
            return
        }
        mPage++
        loadInfo(false)
    }

    /**
     * Removes the listener added in init.
     */
    override fun onCleared() {
        super.onCleared()
        ISPService.getService(ISPTaskMgr::class.java)?.removeTaskMgrListener(mTaskListListener)
    }
}
