/*
 * Loads ads for one placement by running several request chains at once and reporting a single
 * result. loadAd starts parallelCount coroutines on the main dispatcher at indexes 0 to
 * parallelCount-1. Each chain asks an adapter for the AdRequest at its index, and on failure takes
 * the next untried index from the shared counter adRequestIndex. Loaded ads are kept in
 * adObjectMap by index, where a lower index means a higher priority, while adRequestMap tracks the
 * requests still in flight. A success is reported at once when no lower index is pending and after
 * waitTime otherwise, and hadNotify lets only the first outcome of a load reach the listener.
 */
package com.ixnobex.feature.ad.mediator.impl

import android.util.SparseArray
import android.util.SparseBooleanArray
import com.ixnobex.feature.ad.mediator.entity.AdPlacement
import com.ixnobex.feature.ad.mediator.entity.AdRequest
import com.ixnobex.feature.ad.mediator.publish.IAdLoader
import com.ixnobex.feature.ad.mediator.publish.RequestParams
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapterFactory
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.util.AdLog
import com.ixnobex.feature.ad.mediator.util.AdStatUtil
import com.ixnobex.feature.ad.mediator.util.RequestHelper
import com.ixnobex.library.base.CommonEnv
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the ad cache and load state for one placement. shouldLoadAd refuses a new load while
 * isLoading is set or adRequestMap is non-empty.
 */
class AdLoaderParallel(
    val adPlacement: AdPlacement
    , val adAdapterFactory: IAdAdapterFactory
    , val configVer: String
) : IAdLoader {
    // tag 用于日志记录
    val tag = "AdLoaderParallel"
    // 广告列表
    val adObjectMap = SparseArray<IAdObject>()
    // 请求列表
    val adRequestMap = SparseBooleanArray()
    // 取出控制瞬时变量
    var adRequestIndex = AtomicInteger(0)
    // 是否正在请求
    val isLoading = AtomicBoolean(false)
    /**
     * Stored by each loadAd call and passed into every AdRequestInfo that requestAd builds.
     */
    var requestParams: RequestParams? = null
    /**
     * Delayed notification started when a lower-priority index loads first. It is cancelled and
     * cleared when a higher-priority index succeeds.
     */
    var delayNotifyJob: Job? = null
    /**
     * A fresh UUID for each load, attached to every stat logged during that load.
     */
    var reqIdClient = ""
    var reqStartTime = 0L
    var iAdLoadListener: IAdLoader.IAdLoadedListener? = null
    /**
     * Set by the first notifyLoadFinish of a load and cleared again when the next load starts.
     */
    var hadNotify = false
    // Number of parallel tasks that have not yet run out of indexes
    private val runningTaskCount = AtomicInteger(0)

    /**
     * errorCode 0 means success and any other value means an error. adId is used only in the stats
     * log.
     */
    private fun notifyLoadFinish(errorCode: Int = 0, errorMsg: String? = null, adId: String = "") {
        // 不能重复触发
        if (hadNotify) {
            return
        }
        hadNotify = true
        if (errorCode == 0) {
            AdLog.i(tag, "loadFinish -> onLoadSuccess")
            iAdLoadListener?.onLoadSuccess()
            AdStatUtil.logSuccess(
                adPlacement, adId, configVer, reqIdClient, reqStartTime, null
            )
        } else {
            AdLog.i(tag, "loadFinish -> onLoadError, code: $errorCode, msg: $errorMsg")
            iAdLoadListener?.onLoadError(errorCode ,errorMsg)
            AdStatUtil.logFail(
                adPlacement, adId, errorCode, configVer, reqIdClient, reqStartTime
            )
        }
    }

    /**
     * Calls callback with null at once when no adapter exists for the platform and format, or when
     * RequestHelper says to skip this unit. Otherwise callback receives the adapter's first ad, or
     * null on an error.
     */
    private fun requestAd(index: Int, adRequest: AdRequest, callback: (IAdObject?)->Unit) {
        val adAdapter = adAdapterFactory.createAdAdapter(adRequest.platform, adPlacement.format)
        if (adAdapter == null) {
            AdStatUtil.logFail(
                adPlacement, adRequest.unitid, 7, configVer, reqIdClient, System.currentTimeMillis(), adRequest.platform
            )
            callback.invoke(null)
            return
        }
        if (RequestHelper.isSkipRequestAd(adRequest)) {
            AdLog.i(tag, "skip by too many no fill")
            AdStatUtil.logFail(
                adPlacement, adRequest.unitid, 9, configVer, reqIdClient, System.currentTimeMillis(), adRequest.platform
            )
            callback.invoke(null)
            return
        }
        val adRequestInfo = AdRequestInfo.Builder()
            .setCount(adRequest.count)
            .setUnitid(adRequest.unitid)
            .setExtra(adRequest.ext)
            .setConfigVer(configVer)
            .setRequestParams(requestParams)
            .setReqId(reqIdClient)
            .setPlaceId(adPlacement.id)
            .build()
        val requestStartTime = System.currentTimeMillis()
        AdStatUtil.logStart(adPlacement, configVer, reqIdClient, adRequest.unitid, adRequest.platform)
        AdLog.i(tag, "actRequestAd -> index: $index, id: ${adPlacement.id}, " +
                "type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}")
        // The listener stays attached after the load for impressions, clicks and closes. It
        // forwards clicks and closes to whichever listener the field holds at that moment.
        adAdapter.requestAd(CommonEnv.getContext(), adRequestInfo, object : IAdAdapter.IAdAdapterListener {

            override fun onLoadError(errorCode: Int, errorMsg: String?) {
                AdLog.i(tag, "onLoadError -> index: $index, id: ${adPlacement.id}, " +
                        "type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}")
                AdStatUtil.logFail(adPlacement, adRequest.unitid, errorCode, configVer, reqIdClient, requestStartTime, adRequest.platform)
                // Records the failure and its code through RequestHelper, the same helper whose
                // isSkipRequestAd check runs above.
                RequestHelper.recordRequest(adRequest, false, errorCode)
                callback.invoke(null)
            }

            override fun onLoadSuccess(adObjList: MutableList<IAdObject>?) {
                AdLog.i(tag, "onLoadSuccess -> index: $index, id: ${adPlacement.id}, " +
                        "type: ${adRequest.platform}_${adPlacement.format}, adId: ${adRequest.unitid}"
                )
                // 只取一个广告
                val firstAd = adObjList?.firstOrNull()
                if (firstAd != null) {
                    AdStatUtil.logSuccess(
                        adPlacement, adRequest.unitid, configVer, reqIdClient, requestStartTime, adObjList, adRequest.platform
                    )
                    RequestHelper.recordRequest(adRequest, true)
                }
                // A null or empty list gives null here, which the caller treats as a failure, and
                // no success is recorded for it.
                callback.invoke(firstAd)
            }

            override fun onImpressed(adObj: IAdObject?) {
                if (adObj != null) {
                    AdStatUtil.logImp(adObj, adPlacement.id, adRequest.unitid, configVer)
                }
            }

            override fun onClicked(adObj: IAdObject?) {
                if (adObj != null) {
                    AdStatUtil.logClick(adObj, adPlacement.id, adRequest.unitid, configVer)
                    iAdLoadListener?.onClicked(adObj)
                }
            }

            override fun onAdClosed(adObj: IAdObject?, isRewarded: Boolean) {
                if (adObj != null) {
                    AdStatUtil.logClose(adObj, adPlacement.id, adRequest.unitid, configVer)
                    iAdLoadListener?.onAdClosed(adObj, isRewarded)
                }
            }

        })
    }

    /**
     * Gate for loadAd. It returns false when the format is missing (reported as an error), when
     * index 0 is already cached (reported as a success without stats), or while a load is running.
     */
    private fun shouldLoadAd(): Boolean {
        if (adPlacement.format.isNullOrEmpty()) {
            AdLog.i(tag, "cancel load, format is null")
            // 配置错误
            hadNotify = false
            // hadNotify is cleared first so the error reaches the listener even if an earlier load
            // already notified.
            notifyLoadFinish(5, "format is null")
            return false
        }
        // Only index 0 counts here, so a cached ad at any other index does not stop a new load.
        if (adObjectMap[0] != null) {
            // 广告已经缓存
            AdLog.i(tag, "cancel load, had high priority ad")
            iAdLoadListener?.onLoadSuccess()
            return false
        }
        if (isLoading.get() || adRequestMap.size() > 0) {
            // 有正在请求的广告
            AdLog.i(tag, "cancel load, is loading")
            return false
        }
        return true
    }

    // 是否应该立即返回
    private fun shouldNotifyNow(currentIndex: Int) = adRequestMap.size() == 0 || currentIndex < adRequestMap.keyAt(0)

    /**
     * Runs one request chain. It suspends until the ad at index is found cached, found missing or
     * answered by the adapter, then either reports the success or moves on to the next untried
     * index.
     */
    suspend fun loadTask(index: Int, taskTag: String) {
        AdLog.i(tag, "requestAd($taskTag) -> index: $index")
        val isSuccess = suspendCancellableCoroutine<Boolean> { cont ->
            if (adObjectMap[index] != null) {
                // 该位置已有广告，返回成功
                AdLog.i(tag, "requestAd -> had cache")
                cont.resume(true)
                return@suspendCancellableCoroutine
            }
            val adStyle = adPlacement.adRequests.getOrNull(index)
            if (adStyle == null || adStyle.unitid.isNullOrEmpty()) {
                // 没有广告数据
                AdLog.i(tag, "requestAd -> request error")
                AdStatUtil.logFail(
                    adPlacement, "", 6, configVer, reqIdClient, reqStartTime
                )
                cont.resume(false)
            } else {
                // Marks index as in flight before the request, so other chains see it as a pending
                // higher-priority index.
                adRequestMap.put(index, true)
                // The callback deletes index from adRequestMap before resuming, so shouldNotifyNow
                // no longer counts this index as pending.
                requestAd(index, adStyle) { adObj ->
                    adRequestMap.delete(index)
                    if (adObj != null) {
                        adObjectMap.put(index, adObj)
                    }
                    // A second callback for the same continuation would make resume throw
                    // IllegalStateException. The catch keeps that exception from reaching the
                    // adapter.
                    try {
                        cont.resume(adObj != null)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        AdLog.i(tag, "requestAdFinish($taskTag) -> index: $index, isSuccess: $isSuccess")
        if (isSuccess) {
            // Clearing isLoading stops the other chains from taking new indexes after their
            // current request fails.
            isLoading.set(false)
            val adId = adPlacement.adRequests.getOrNull(index)?.unitid ?: ""
            // SparseBooleanArray keeps its keys sorted, so keyAt(0) is the lowest pending index.
            // Example: with index 0 in flight, a success at 1 waits. A later success at 0, already
            // deleted from the map, then notifies at once and cancels the wait.
            if (shouldNotifyNow(index)) {
                // 该位置优先级最高，直接返回
                delayNotifyJob?.cancel()
                delayNotifyJob = null
                notifyLoadFinish(adId = adId)
            } else if (delayNotifyJob == null) {
                // 有比该位置优先级高的广告，启动延迟任务返回
                delayNotifyJob = GlobalScope.launch(Dispatchers.Main) {
                    // Only the first waiting success starts this timer, and later ones see
                    // delayNotifyJob already set. If a higher-priority success has already
                    // notified, notifyLoadFinish ignores this call.
                    delay(adPlacement.waitTime.toLong())
                    notifyLoadFinish(adId = adId)
                    delayNotifyJob = null
                }
            }
        } else {
            // A failure that arrives after isLoading was cleared ends its chain without taking
            // another index.
            if (isLoading.get()) {
                // 请求失败，按顺序取一个未请求的广告再次
                val nextIndex = adRequestIndex.andIncrement
                // Example: with 5 requests and parallelCount 2, the first two failures take
                // indexes 2 and 3. Each chain that finds no index left decrements runningTaskCount
                // once. Only the last such chain reports no fill, and only if no request is still
                // in flight.
                if (nextIndex < adPlacement.adRequests.size) {
                    loadTask(nextIndex, taskTag)
                } else if (runningTaskCount.decrementAndGet() <= 0 && adRequestMap.size() == 0) {
                    // 所有请求已返回，通知内容不足
                    isLoading.set(false)
                    notifyLoadFinish(3, "no ad filled")
                }
            }
        }
    }

    override fun loadAd() {
        loadAd(null)
    }

    override fun loadAd(requestParam: RequestParams?) {
        requestParams = requestParam
        if (shouldLoadAd()) {
            isLoading.set(true)
            // reqIdClient and reqStartTime are reset only when a load actually starts, so every
            // stat of that load shares them.
            reqIdClient = UUID.randomUUID().toString()
            reqStartTime = System.currentTimeMillis()
            hadNotify = false
            AdStatUtil.logStart(adPlacement, configVer, reqIdClient)
            // The chains run as async children of this Main coroutine, which awaits all of them.
            // They interleave at suspension points instead of running on separate threads.
            GlobalScope.launch(Dispatchers.Main) {
                val threadCount = adPlacement.parallelCount
                // 取出控制瞬时变量从threadCount开始，与上面的index对应
                adRequestIndex.set(threadCount)
                // adRequestIndex starts at threadCount because the initial chains take the indexes
                // below it. For example, parallelCount 3 starts chains at 0, 1 and 2, and the
                // first failure takes 3. runningTaskCount counts those chains.
                runningTaskCount.set(threadCount)
                val taskList = mutableListOf<Deferred<Unit>>()
                for (i in 0 until threadCount) {
                    // 并行启动pc任务，开始 count 次广告请求
                    taskList.add(async {
                        loadTask(i, "task${i + 1}")
                    })
                }
                taskList.forEach { it.await() }
            }
        }
    }

    override fun isLoading() = isLoading.get()

    /**
     * Checks only index 0, matching the cache check in shouldLoadAd.
     */
    override fun shouldLoad() = adObjectMap[0] == null

    /**
     * Returns and removes the cached ad with the lowest index, since SparseArray keeps its keys
     * sorted. Returns null when nothing is cached.
     */
    override fun getAd(): IAdObject? {
        if (adObjectMap.size() > 0) {
            val adObject = adObjectMap.valueAt(0)
            AdLog.i(tag,"getAd -> id: ${adPlacement.id}, type: ${adObject.adPlatform}_${adObject.format}, index: ${adObjectMap.keyAt(0)}")
            adObjectMap.removeAt(0)
            return adObject
        }
        return null
    }

    /**
     * Picks the same ad as getAd but leaves it cached, so repeated calls return the same object.
     */
    override fun getAdWithoutRemove(): IAdObject? {
        if (adObjectMap.size() > 0) {
            val adObject = adObjectMap.valueAt(0)
            AdLog.i(tag,"getAd -> id: ${adPlacement.id}, type: ${adObject.adPlatform}_${adObject.format}, index: ${adObjectMap.keyAt(0)}")
            return adObject
        }
        return null
    }

    override fun hasAd() = adObjectMap.size() > 0

    /**
     * Callbacks read this field when they fire, so a listener set during a load receives that
     * load's result.
     */
    override fun setListener(iAdLoadListener: IAdLoader.IAdLoadedListener?) {
        this.iAdLoadListener = iAdLoadListener
    }


}
