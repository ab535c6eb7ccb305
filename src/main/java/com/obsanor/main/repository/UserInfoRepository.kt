/*
 * Keeps a process-wide cache of the current user's topic info and runs the two network calls that
 * touch it: fetching the info and adding a heart. onInit must run first, because it creates the
 * main-thread coroutine scope that both calls launch in; without it each call reports failure at
 * once. Fetch results land in mUserInfo and are pushed to every registered observer, while
 * add-heart failures go to AddHeartLogic instead. Each call has its own loading flag, so a second
 * request is dropped while one is running. When the bound lifecycle is destroyed, the scope is
 * cancelled and all flags reset, so onInit can bind again.
 */
package com.obsanor.main.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obsanor.base.util.LogUtil
import com.obsanor.main.logic.AddHeartLogic
import com.obsanor.main.model.TopicUserInfo
import com.obsanor.network.net.NetConstant
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.main.retrofit.GameRequestHelper
import com.obsanor.main.retrofit.api.TopicApi
import com.obsanor.task.common.appjoint.ISPTaskMgr
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

//用户信息仓库
object UserInfoRepository : LifecycleObserver {
    private val TAG = LogUtil.Tag("UserInfoRepo")

    /**
     * Makes onInit take effect once per lifecycle binding; onRelease clears it.
     */
    private var isInit = false

    /**
     * Null before onInit and after release, and both request methods treat null as a failure.
     */
    private var mLifeCycleScope: CoroutineScope? = null

    private var isLoadingUserInfo = false
    /**
     * Observers are kept in registration order without duplicates, and release does not clear
     * them.
     */
    private val mUserInfoObservers = ArrayList<TopicUserInfoObserver>()

    /**
     * Holds the last successful fetch result, which stays set across release.
     */
    private var mUserInfo: TopicUserInfo? = null
    private var isLoadingAddHeart = false



    interface TopicUserInfoObserver {
        fun onGet(info: TopicUserInfo?)
        fun onFail(msg: String?)
    }


    /**
     * Fires only if onInit was given a non-null lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onRelease()
    }

    /**
     * A second call before release is ignored, including its lifecycle argument, so the first
     * lifecycle stays the one that triggers release.
     */
    fun onInit(lifecycle: Lifecycle?) {
        if (isInit) return
        isInit = true
        lifecycle?.addObserver(this)
        mLifeCycleScope = CoroutineScope(Dispatchers.Main)

    }

    fun registerTopicUserInfoObserver(observer: TopicUserInfoObserver) {
        if (!mUserInfoObservers.contains(observer)) {
            mUserInfoObservers.add(observer)
        }
    }

    fun unregisterTopicUserInfoObserver(observer: TopicUserInfoObserver) {
        mUserInfoObservers.remove(observer)
    }

    fun getTopicUserInfo(): TopicUserInfo? = mUserInfo

    /**
     * The loading flags must be reset here because a cancelled request rethrows before reaching
     * its own reset, which would otherwise block every later request.
     */
    private fun onRelease() {
        mLifeCycleScope?.coroutineContext?.cancel()
        mLifeCycleScope = null
        isInit = false
        isLoadingUserInfo = false
        isLoadingAddHeart = false
    }

    private fun notifyUserInfoObservers() {
        for (observer in mUserInfoObservers) {
            observer?.onGet(mUserInfo)
        }
    }

    internal fun notifyUserInfoFailObservers(msg: String?) {
        for (observer in mUserInfoObservers) {
            observer?.onFail(msg)
        }
    }

    internal fun updateTopicInfo(userInfo: TopicUserInfo?) {
        mUserInfo = userInfo
        notifyUserInfoObservers()
    }

    internal fun addHeartFail() {
        AddHeartLogic.addHeartFail()
    }



    /**
     * Early failures are reported synchronously on the caller's thread, while the network path
     * reports from the main-dispatcher coroutine.
     */
    fun updateTopicUserInfo() {
        if (isLoadingUserInfo) return
        if (mLifeCycleScope == null) {
            notifyUserInfoFailObservers("unknown")
            return
        }
        val uid = NetConstant.getInstance().uid
        if (uid.isNullOrEmpty()) {
            notifyUserInfoFailObservers("param_error")
            return
        }
        isLoadingUserInfo = true
        mLifeCycleScope?.launch {
            try {
                val topicApi = GameRequestHelper.createRequest(TopicApi::class.java)
                val data: ResponseEntry<TopicUserInfo>? = topicApi.getUserExtInfo(uid)
                if (data == null) {
                    notifyUserInfoFailObservers("result_null")
                    LogUtil.Print.e(TAG, "updateTopicUserInfo null")
                } else if (data.isSuccess() && data.data != null) {
                    updateTopicInfo(data.data)
                } else {
                    notifyUserInfoFailObservers(data.msg)
                    LogUtil.Print.e(TAG, "updateTopicUserInfo fail: ${data.status}, ${data.msg}")
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by onRelease is not reported to observers as a
                // failure.
                throw e
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "updateTopicUserInfo fail: ${e.message}")
                notifyUserInfoFailObservers(e.message ?: "network_error")
            }
            // Runs after both success and handled failures, re-enabling the next fetch.
            isLoadingUserInfo = false
        }
    }

    fun addHeart() {
        if (isLoadingAddHeart) return
        if (mLifeCycleScope == null) {
            addHeartFail()
            return
        }

        val uid = NetConstant.getInstance().uid
        if (uid.isNullOrEmpty()) {
            addHeartFail()
            return
        }
        isLoadingAddHeart = true
        mLifeCycleScope?.launch {
            try {

                val topicApi = GameRequestHelper.createRequest(TopicApi::class.java)
                val data = topicApi.addHeart(uid)
                if (data == null) {
                    addHeartFail()
                    LogUtil.Print.e(TAG, "addHeart null")
                } else if (data.isSuccess()) {
                    // Refreshes the cached info after a successful add; if a fetch is already
                    // running, this call returns without starting another.
                    updateTopicUserInfo()
                    //触发任务列表刷新
                    ISPService.getService(ISPTaskMgr::class.java).loadTaskList(true)
                } else {
                    addHeartFail()
                    LogUtil.Print.e(TAG, "addHeart fail: ${data.status}, ${data.msg}")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "addHeart fail: ${e.message}")
                addHeartFail()
            }
            isLoadingAddHeart = false
        }
    }

}
