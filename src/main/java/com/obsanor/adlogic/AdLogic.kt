/*
 * Keeps one ad loader per ad format and drives its load, retry and show cycle for placements that
 * AdPoolsConfig maps onto those formats. A caller runs prepare. On first use, prepare builds the
 * ad manager on a worker thread and then calls loadAd on the UI thread. loadAd reuses or creates
 * the Ad stored under the format id and starts its loader with an AdLoadedListener. That listener
 * retries failed loads, passes load results to the registered AdLoadListeners, and on close hands
 * the watch result to the callback stored by show before preparing again. The map, the callback
 * and the reward flag belong to the singleton and are shared by every placement.
 */
package com.obsanor.adlogic

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.ixnobex.feature.ad.mediator.GlobalConfig
import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.AdConfig
import com.ixnobex.feature.ad.mediator.publish.IAdLoader
import com.ixnobex.feature.ad.mediator.publish.ISPAdManager
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.ad.GameAdAdapterFactory
import com.obsanor.ad.ironsource.IronSourceAdapterFactory
import com.obsanor.ad.mintegral.MintegralAdapterFactory
import com.obsanor.adlogic.ad.Ad
import com.obsanor.adlogic.ad.AdLoadListener
import com.obsanor.adlogic.ad.AdPoolsConfig
import com.obsanor.base.BugReport
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.task.EarnMoneyReport
import java.util.concurrent.CopyOnWriteArrayList

class AdLogic private constructor() {
    // Copy-on-write: a listener may leave the list from its own callback (the game loading
    // page's removes itself on success, and its page may close on an error).
    private var mLoadListener: MutableList<AdLoadListener> = CopyOnWriteArrayList()
    /**
     * Callback from the latest show call; each show replaces it, and onAdClosed invokes it with
     * whether the ad counts as watched.
     */
    private var mAdCallBk: ((Boolean) -> Unit)? = null
    /**
     * Keyed by format id, not placement id, so placements mapped to the same format share one Ad
     * and its loader.
     */
    private val mAdLoaderMap = LinkedHashMap<String, Ad>()
    private var mIspAdManager: ISPAdManager? = null
    private var mGameAdAdapterFactory: GameAdAdapterFactory? = null
    /**
     * Reset by show and set once a rewarded ad closes completed, so a later incomplete close
     * during the same show still reports true.
     */
    private var isRewardedAdComplete = false

    /**
     * A null context returns before the manager is set, so mIspAdManager stays null and the next
     * prepare tries init again. The pool config is initialised first because the builder reads its
     * pool count and times configs.
     */
    @WorkerThread
    internal fun init(context: Context?) {
        LogUtil.Print.i(TAG, "init V2")
        if (context == null) {
            return
        }
        AdPoolsConfig.getInstance().init(context)
        GlobalConfig.isShowLog = RunTime.isDebug
        mIspAdManager = ISPService.getService(ISPAdManager::class.java)
        mGameAdAdapterFactory = GameAdAdapterFactory(context)
        val builder = AdConfig.Builder()
            .setAdAdapterFactory(mGameAdAdapterFactory)
            .setDebug(RunTime.isDebug)
            .setShowLog(LogUtil.isLogDebug())
            .setPoolsMaxNum(AdPoolsConfig.getInstance().getPoolsNum())
            .setTimesConfigs(AdPoolsConfig.getInstance().getAdTimesConfigs())
            .setRandomUpload(AdConfigLogic.isRandomUpload())
            .setTimeout(AdConfigLogic.adRequestTimeout())
        mIspAdManager?.initAd(builder.build())
    }

    /**
     * Results go out through EarnMoneyReport codes and listener notifications rather than a return
     * value. With an existing loader, three guards run in order. A loader that needs no load is
     * treated as holding an ad and reports success at once. A load in flight is left alone unless
     * refresh is set. A refreshing load past TRY_MAX_NUM tries fails. Otherwise the loader is
     * reused or created and started.
     */
    @MainThread
    private fun loadAd(context: Context?, formatId: String, placementsId: String, refresh: Boolean = false) {
        val appContext = context?.applicationContext ?: RunTime.getInstance().appContext
        var ad = mAdLoaderMap[formatId]
        var adLoader: IAdLoader? = ad?.adLoader
        if (adLoader != null && ad != null) {
            if (!adLoader.shouldLoad()) {
                LogUtil.Print.i(TAG, "loadAd end, hasAd id: $formatId")
                EarnMoneyReport.adPrepareResult(formatId, 2, 3, "has_ad")
                notifyAdLoadSuccess(placementsId)
                return
            }
            if (ad.isLoading && !refresh) {
                LogUtil.Print.i(TAG, "loadAd end, isLoading, id: $formatId")
                EarnMoneyReport.adPrepareResult(formatId, 2, 4, "loading")
                return
            }
            // Reached only when refresh is true or nothing is loading; with TRY_MAX_NUM = 2, an
            // in-flight load whose tryNum is 3 or more ends here.
            if (ad.isLoading && ad.tryNum > TRY_MAX_NUM) {
                LogUtil.Print.i(TAG, "can not prepare adLoader, id: $formatId")
                EarnMoneyReport.adPrepareResult(formatId, 2, 5, "try_end")
                notifyAdLoadFail(placementsId, 5, "try_end")
                return
            }
        }
        if (adLoader == null) {
            adLoader = mIspAdManager?.createAdLoader(appContext, formatId)
        }
        if (adLoader == null) {
            LogUtil.Print.e(TAG, "loadAd end, can not create adLoader, id: $formatId")
            EarnMoneyReport.adPrepareResult(formatId, 2, 6, "create_adloader_fail")
            notifyAdLoadFail(placementsId, 6, "create_adloader_fail")
            return
        }
        // A loader that is not an AdLoader becomes null here, and the Ad is still stored with that
        // null loader before the failure reported below.
        val loader = adLoader as? AdLoader
        mGameAdAdapterFactory?.setAdLoader(loader)
        // if ad == null, create ad
        if (ad == null) {
            ad = Ad(loader)
        } else {
            // An existing Ad keeps its map entry, takes the current loader and is reloaded before
            // the next try.
            ad.adLoader = loader
            ad.reload()
        }
        mAdLoaderMap[formatId] = ad
        ad.tryLoad()
        // Load start is announced only when tryNum equals 1 after tryLoad, so retries coming from
        // onLoadError do not announce it again.
        if (ad.tryNum == 1) {
            notifyAdLoadStart(placementsId)
        }
        // The listener carries this call's placement id, and load results are reported under that
        // id.
        loader?.setListener(AdLoadedListener(appContext, formatId, placementsId))
        if (loader == null) {
            LogUtil.Print.e(TAG, "loadAd end, adLoader is null, id: $formatId")
            EarnMoneyReport.adPrepareResult(formatId, 2, 7, "loader_null")
            notifyAdLoadFail(placementsId, 7, "create_adloader_fail")
            return
        }
        EarnMoneyReport.adPrepareResult(formatId, 1, null, null)
        LogUtil.Print.i(TAG, "loadAd : $formatId , $ad")
        loader.loadAd()
    }

    /**
     * Every registered listener hears about every placement; the placement id is passed along for
     * them to tell them apart.
     */
    private fun notifyAdLoadFail(placementsId: String, errorCode: Int, errorMsg: String) {
        for (listener in mLoadListener) {
            listener?.onLoadError(placementsId, errorCode, errorMsg)
        }
    }

    private fun notifyAdLoadStart(placementsId: String) {
        for (listener in mLoadListener) {
            listener?.onLoadStart(placementsId)
        }
    }

    private fun notifyAdLoadSuccess(placementsId: String) {
        for (listener in mLoadListener) {
            listener?.onLoadSuccess(placementsId)
        }
    }

    /**
     * Sends the watch result with the ad's format and platform; both are null when the ad object
     * is null.
     */
    private fun reportAdClose(
        iAd: IAdObject?,
        completed: Boolean,
        placementsId: String
    ) {
        AdReport.userWatchRes(placementsId, completed, iAd?.format, iAd?.adPlatform, AdConfigLogic.isRandomUpload())
    }

    /**
     * Bound to one format and placement, it is the path by which loader results reach the map, the
     * load listeners and the show callback.
     */
    inner class AdLoadedListener constructor(
        val appContext: Context?,
        val formatId: String,
        val placementsId: String
    ) : IAdLoader.IAdLoadedListener {

        override fun onClicked(iAd: IAdObject?) {
        }

        /**
         * Interstitials always count as watched, whatever completed says. A rewarded close reports
         * the reward flag set since show, so a completed close followed by an incomplete one still
         * gives true. Any other format passes completed through unchanged. After every close the
         * placement is prepared again so the slot refills.
         */
        override fun onAdClosed(iAd: IAdObject?, completed: Boolean) {
            var result = completed
            when (iAd?.format) {
                "interstitial" -> {
                    mAdCallBk?.invoke(true)
                    result = true
                    reportAdClose(iAd, true, placementsId)
                }
                "reward" -> {
                    if (completed) {
                        isRewardedAdComplete = true
                        // For these three platforms, a completed close invokes the callback and
                        // reports at once. For other platforms, a completed close does neither
                        // here; only a later incomplete close during the same show invokes the
                        // callback, then with true.
                        if (iAd?.adPlatform == "unity"
                            || iAd?.adPlatform == MintegralAdapterFactory.PLATFORM_NAME
                            || iAd?.adPlatform == "inmobi_sdk") {
                            mAdCallBk?.invoke(isRewardedAdComplete)
                            reportAdClose(iAd, isRewardedAdComplete, placementsId)
                        }
                        result = isRewardedAdComplete
                    } else {
                        result = isRewardedAdComplete
                        mAdCallBk?.invoke(isRewardedAdComplete)
                        reportAdClose(iAd, isRewardedAdComplete, placementsId)
                    }
                }
                else -> {
                    mAdCallBk?.invoke(completed)
                    reportAdClose(iAd, completed, placementsId)
                }
            }
            LogUtil.Print.i(TAG, "adLoader onAdClosed: $iAd , completed:" + completed + ", result:" + result)
            prepare(appContext, placementsId)
        }

        override fun onLoadError(errorCode: Int, errorMsg: String) {
            val ad = mAdLoaderMap[formatId]
            // Retries while tryNum is below TRY_MAX_NUM and passes refresh so the in-flight guard
            // in loadAd does not stop the retry. Example: an error seen at tryNum 1 retries, and
            // one seen at tryNum 2 ends the load and goes to the listeners.
            if (ad != null && ad.tryNum < TRY_MAX_NUM) {
                LogUtil.Print.e(TAG, "adLoader onLoadError:" + errorCode + ",  " + errorMsg + " , id: " + formatId + ", time:" + mAdLoaderMap[formatId]?.diffTime + ", try again")
                loadAd(appContext, formatId, placementsId, true)
            } else {
                LogUtil.Print.e(TAG, "adLoader onLoadError:" + errorCode + ",  " + errorMsg + " , id: " + formatId + ", time:" + mAdLoaderMap[formatId]?.diffTime)
                ad?.loadFinish()
                notifyAdLoadFail(placementsId, errorCode, errorMsg)
            }
        }


        /**
         * loadFinish runs here and in the final error branch of onLoadError, so the load is ended
         * on either outcome before listeners are told.
         */
        override fun onLoadSuccess() {
            val loadedAd = mAdLoaderMap[formatId]
            LogUtil.Print.i(TAG, "onLoadSuccess, id: $formatId , time:${loadedAd?.diffTime}")
            loadedAd?.loadFinish()
            notifyAdLoadSuccess(placementsId)
        }
    }

    fun addAdLoadListener(listener: AdLoadListener) {
        mLoadListener.add(listener)
    }

    /**
     * Drops the show callback and all load listeners but leaves the stored ads and their loaders
     * in place.
     */
    fun clear() {
        resetCallBk()
        mLoadListener.clear()
    }

    /**
     * False when the placement has no format or no Ad has been stored for that format yet.
     */
    fun isAdLoading(placementsId: String): Boolean {
        val formatId = AdPoolsConfig.getInstance().getFormat(placementsId)
        formatId?.let {
            val loadAd = mAdLoaderMap[it] ?: return false
            return loadAd.isLoading
        }
        return false
    }

    /**
     * Needs both the Ad's own ready flag and the loader's hasAd; if either is false, or there is
     * no format or Ad, the result is false.
     */
    fun isAdReady(placementsId: String): Boolean {
        val formatId = AdPoolsConfig.getInstance().getFormat(placementsId)
        formatId?.let {
            val loadAd = mAdLoaderMap[it]
            val adLoader = loadAd?.adLoader
            LogUtil.Print.i(TAG, "isAdReady : ${loadAd?.isAdReady}, ${adLoader?.hasAd()}")
            return loadAd != null && adLoader != null && loadAd.isAdReady && adLoader.hasAd()
        }
        return false
    }

    /**
     * While the manager is null, the call takes the thread hop: init runs on a worker thread, then
     * the format lookup and loadAd run on the UI thread. Once the manager exists, the format is
     * looked up and loaded directly on the calling thread. An unknown placement only logs and
     * returns.
     */
    fun prepare(context: Context?, placementsId: String) {
        EarnMoneyReport.adPrepare(placementsId)
        val appContext = if (context != null) context.applicationContext else RunTime.getInstance().appContext
        if (mIspAdManager == null) {
            ThreadManager.runWorkThread(Runnable {
                // Checked again on the worker thread because another queued prepare may already
                // have run init.
                if (mIspAdManager == null) {
                    init(context)
                }
                ThreadManager.runUIThread(Runnable {
                    val formatId =
                        AdPoolsConfig.getInstance().getFormat(placementsId) ?: run {
                            LogUtil.Print.i(TAG, "prepare end, can not find placementsId: $placementsId")
                            return@Runnable
                        }
                    loadAd(appContext, formatId, placementsId)
                })
            })
            return
        }
        val formatId = AdPoolsConfig.getInstance().getFormat(placementsId) ?: run {
            LogUtil.Print.i(TAG, "prepare end, can not find placementsId: $placementsId")
            return
        }
        loadAd(appContext, formatId, placementsId)
    }

    fun removeAdLoadListener(listener: AdLoadListener) {
        mLoadListener.remove(listener)
    }

    /**
     * Removes every entry that has no loader, holds no ad, or whose diffTime is at least timeOut.
     * The listener is detached first so results from a dropped loader no longer reach this class.
     * Example: with timeOut 100, an ad at diffTime 100 is dropped and one at 99 that still holds
     * its ad is kept.
     */
    fun removeTimeOutAd(timeOut: Long) {
        val it = mAdLoaderMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val ad = entry.value
            val adLoader = ad.adLoader
            if (adLoader == null || !adLoader.hasAd() || ad.diffTime >= timeOut) {
                LogUtil.Print.i(TAG, "removeTimeOutAd : ${entry.key}")
                adLoader?.setListener(null)
                it.remove();
            }
        }
    }

    fun resetCallBk() {
        mAdCallBk = null
    }


    /**
     * callBk is stored for onAdClosed and is also called with false on each early failure here; an
     * unknown placement returns without calling it. canFinishBk tells the caller right after
     * showing whether it may finish, and is false for IronSource ads. With no stored Ad, prepare
     * starts a load but this call still fails. Once an ad object is found, the call ends by
     * preparing the placement again so the next ad starts loading.
     */
    fun show(activity: Activity?, placementsId: String, callBk: ((Boolean) -> Unit)? = null, canFinishBk: ((Boolean) -> Unit)? = null) {
        val formatId = AdPoolsConfig.getInstance().getFormat(placementsId) ?: run {
            LogUtil.Print.i(TAG, "show fail, can not find placementsId: $placementsId")
            return
        }
        if (activity == null) {
            LogUtil.Print.e(TAG, "show fail: activity is null, id: $formatId")
            callBk?.invoke(false)
            return
        }
        // Reset before the callback is stored so a reward flag from an earlier show cannot carry
        // into this one.
        isRewardedAdComplete = false
        mAdCallBk = callBk
        val context = activity.applicationContext
        val ad = mAdLoaderMap[formatId]
        if (ad == null) {
            prepare(context, placementsId)
        }
        val adLoader = ad?.adLoader
        mGameAdAdapterFactory?.setAdLoader(adLoader as? AdLoader)
        if (ad == null || adLoader == null) {
            LogUtil.Print.e(TAG, "show fail: adLoader not prepare, id:$formatId")
            callBk?.invoke(false)
            return
        }
        if (ad.isLoading) {
            LogUtil.Print.e(TAG, "show fail: adLoader is loading, id: $formatId")
            callBk?.invoke(false)
            return
        }
        var iAd: IAdObject?
        try {
            iAd = adLoader.ad
        } catch (e: Exception) {
            LogUtil.e(e)
            BugReport.report(e)
            iAd = null
        }
        if (iAd == null) {
            LogUtil.Print.e(TAG, "show fail: adLoader no ad, id: $formatId")
            callBk?.invoke(false)
            return
        }
        if ("interstitial" == iAd.format) {
            val interstitialAd = iAd as? IAdInterstitial
            // Interstitials are shown with the application context, while rewarded ads below are
            // shown with the activity.
            interstitialAd?.showAd(context)
            LogUtil.Print.i(TAG, "show ad: $formatId, $iAd")
            if (iAd.adPlatform == IronSourceAdapterFactory.PLATFORM_NAME) {
                canFinishBk?.invoke(false)
            } else {
                canFinishBk?.invoke(true)
            }
        } else if ("reward" == iAd.format) {
            val rewardedVideoAd = iAd as? IRewardAd
            rewardedVideoAd?.showAd(activity)
            LogUtil.Print.i(TAG, "show ad: $formatId, $iAd")
            if (iAd.adPlatform == IronSourceAdapterFactory.PLATFORM_NAME) {
                canFinishBk?.invoke(false)
            } else {
                canFinishBk?.invoke(true)
            }
        } else {
            // An ad of any other format is not shown, and canFinishBk is not called.
            callBk?.invoke(false)
        }
        // reset ad
        prepare(activity, placementsId)
    }

    companion object {
        val TAG = LogUtil.Tag("AdLogic")
        /**
         * Retries stop once tryNum reaches this value; see onLoadError and the try guard in
         * loadAd.
         */
        const val TRY_MAX_NUM = 2

        @JvmStatic
        fun getInstance(): AdLogic = Holder.instance

        @get:JvmName("instance")
        val instance: AdLogic
            get() = Holder.instance

        /**
         * The instance is created when Holder's companion is first read, through getInstance or
         * the instance property, whose JvmName gives Java callers instance().
         */
        class Holder {
            companion object {
                val instance = AdLogic()
            }
        }
    }
}
