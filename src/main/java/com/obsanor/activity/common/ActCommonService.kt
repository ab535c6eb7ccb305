/*
 * Loads the activity configuration through ActCommonRepository, caches it and passes it to
 * registered listeners. loadConfig only starts a request when none is running, no load has
 * finished and the attempt cap is not exceeded. A successful response stores the list, updates
 * each user's time, shows notices and notifies listeners. getConfig reads the cached list, and
 * clear or loadConfig(true) resets state so a new load can run.
 */
package com.obsanor.activity.common

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.activity.common.logic.ActivityDialogLogic
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.activity.common.repository.ActCommonRepository
import com.obsanor.base.util.LogUtil
import com.obsanor.network.net.NetConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ActCommonService {

    private val TAG = LogUtil.Tag("StartupConfig")

    private var isRequesting: Boolean = false
    private var isLoadFinish: Boolean = false
    /**
     * Counts attempts launched since the last clear or refresh.
     */
    private var mRequestTime = 0

    /**
     * Holds the last successfully loaded list; it is null before any success and after clear.
     */
    private var mNoticeInfoList: List<ActivityInfo>? = null

    private val mConfigListener = ArrayList<ActCommonMgrListener>()

    @JvmStatic
    fun clear() {
        LogUtil.Print.i(TAG, "clear")
        isLoadFinish = false
        mRequestTime = 0
        mNoticeInfoList = null
    }

    @JvmStatic
    fun loadConfig(refresh: Boolean = false) {

        if (refresh) {
            LogUtil.Print.i(TAG, "refresh")
            isLoadFinish = false
            mRequestTime = 0
        }

        // A refresh while a request is running only resets the flags, and the running request can
        // still set isLoadFinish when it succeeds.
        if (isRequesting) {
            return
        }

        if (isLoadFinish) {
            return
        }

        // The counter is checked with > before it is incremented, so with a cap of 5 the counts 0
        // through 5 pass and six attempts run before calls are ignored.
        if (mRequestTime > ActCommonConstant.MAX_CONFIG_REQUEST_TIME) {
            return
        }

        val uid = NetConstant.getInstance().uid
        // No attempt is counted without a uid, so loading can happen later once a uid is set.
        if (uid.isNullOrEmpty()) {
            return
        }

        isRequesting = true
        mRequestTime++

        LogUtil.Print.i(TAG, "loadConfig")
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val response: ResponseEntry<List<ActivityInfo>>? = ActCommonRepository.loadConfig()
                if (response != null) {
                    if (response.isSuccess) {
                        isLoadFinish = true
                        LogUtil.Print.i(TAG, "loadFinish")
                        loadFinish(response.data)
                    } else {
                        LogUtil.Print.e(TAG, "loadConfig fail: ${response.status}, ${response.msg}")
                    }
                } else {
                    LogUtil.Print.e(TAG, "loadConfig fail null")
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "loadConfig error: ${e.message}")
            }
            // This is cleared after success, failure or exception alike, and only success sets
            // isLoadFinish, so failed loads can be retried until the cap.
            isRequesting = false
        }
    }

    private fun loadFinish(data: List<ActivityInfo>?) {
        mNoticeInfoList = data
        data?.forEach {
            it?.user?.updateTime()
        }
        ActivityDialogLogic.showNotice(mNoticeInfoList)
        notifyConfig()
    }

    private fun notifyConfig() {
        GlobalScope.launch(Dispatchers.Main) {
            val configList: List<ActivityInfo>? = mNoticeInfoList
            if (configList != null) {
                // Each listener receives the same new list, so changing it leaves mNoticeInfoList
                // untouched.
                val newList = ArrayList<ActivityInfo>()
                newList.addAll(configList)
                mConfigListener.forEach {
                    it?.onConfigUpdate(newList)
                }
            } else {
                mConfigListener.forEach {
                    it?.onConfigUpdate(null)
                }
            }
        }
    }

    @Synchronized
    fun addListener(listener: ActCommonMgrListener?) {
        if (null == listener) {
            return
        }

        if (!mConfigListener.contains(listener)) {
            mConfigListener.add(listener)
        }
    }

    fun getConfig(activityType: String?): ActivityInfo? {

        if (activityType.isNullOrEmpty()) {
            return null
        }

        // Before a successful load this returns null and starts a load, and callers see the result
        // through their listeners.
        if (!isLoadFinish) {
            loadConfig(false)
            return null
        }

        // Returns the first entry whose activity_type matches, or null when none does.
        mNoticeInfoList?.forEach {
            if (it?.activity_type == activityType) {
                return it
            }
        }

        return null

    }

    @Synchronized
    fun removeListener(listener: ActCommonMgrListener?) {
        if (null == listener) {
            return
        }
        mConfigListener.remove(listener)
    }

}
