/*
 * Bridges the IronSource demand-only SDK to the app's ad mediation layer. The constructor picks a
 * host Activity, installs one rewarded-video listener and one interstitial listener on the SDK,
 * and then initialises the SDK with a key taken from ISPMainMgr. Each SDK callback moves to the UI
 * thread and fans the event out, with the SDK's id unchanged, to every receiver registered in
 * mInterstitialMap or mRewardMap, whatever key it is under. addInterstitial and addReward change
 * those maps inside UI-thread runnables, so the maps are only read and written on that thread.
 * createAdAdapter builds an adapter around this factory and keeps the newest one of each kind, so
 * setAdLoader can later hand them a new AdLoader.
 */
package com.obsanor.ad.ironsource

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.helpers.CommonUtils
import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.base.publish.ISPService
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.obsanor.ad.ironsource.inteerstitial.IronSourceInterstitial
import com.obsanor.ad.ironsource.inteerstitial.IronSourceInterstitialAdapter
import com.obsanor.ad.ironsource.reward.IronSourceReward
import com.obsanor.ad.ironsource.reward.IronSourceRewardAdapter
import com.obsanor.base.BugReport
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil

/**
 * The context may be an Activity, any other Context, or null. Only an Activity is used directly;
 * in every other case the host is whatever top Activity ISPMainMgr reports at construction time.
 */
class IronSourceAdapterFactory(context: Context?) {
    companion object {
        @JvmStatic
        val PLATFORM_NAME = "ironsource"
        const val TAG = "IronSourceAdapterFactory"
    }
    /**
     * Holds the most recent interstitial adapter made by createAdAdapter. Earlier adapters are
     * overwritten here, so they no longer receive setAdLoader updates from this factory.
     */
    private var mUnityInterstitialAdapter: IronSourceInterstitialAdapter? = null
    /**
     * Holds the most recent reward adapter made by createAdAdapter, overwritten the same way as
     * the interstitial one.
     */
    private var mUnityRewardAdapter: IronSourceRewardAdapter? = null
    /**
     * Maps a caller-chosen key to a receiver. LinkedHashMap keeps insertion order, and that is the
     * order in which each event is delivered to receivers.
     */
    private var mInterstitialMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
    private var mRewardMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
    /**
     * Guards the info logging in every callback below, so when it is false those callbacks log
     * nothing.
     */
    private var isWriteLog = false
    /**
     * Set to true on the UI thread by onInterstitialAdReady; no method of this class resets it.
     */
    private var isInterstitialReady = false
    private var isRewardReady = false

    init {
        // Resolved once, here. The listeners below capture this value, so a later change of top
        // Activity does not change where callbacks run. If it is null, every `?.runOnUiThread`
        // call is skipped and no event reaches any receiver.
        val hostActivity: Activity? = if (context is Activity) {
            context
        } else {
            val mainMgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
            mainMgr.topActivity
        }
        // Every rewarded callback has the same shape: log if enabled, return early when no
        // receiver is registered, then forward the event to each IronSourceReward together with
        // the SDK's id.
        IronSource.setISDemandOnlyRewardedVideoListener(object : ISDemandOnlyRewardedVideoListener{
            override fun onRewardedVideoAdShowFailed(id: String?, error: IronSourceError?) {
                // runOnUiThread runs the block at once when the caller is already on the UI thread
                // and posts it otherwise. This keeps reads of the map on the same thread as the
                // writes made by addReward.
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            LogUtil.i(TAG, CommonUtils.newBuilder("on rewarded video ad show failed. ").append(id).append(", ").append(error).toString())
                        }
                        // With no receivers there is nothing to notify, so the snapshot is never
                        // built.
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            // Iterating a copy matters here. A receiver that calls addReward from
                            // inside its callback runs that change inline on the UI thread, and
                            // without the copy it would modify mRewardMap mid-loop and throw
                            // ConcurrentModificationException. With the copy, such a change takes
                            // effect from the next event.
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // When the SDK passes no error object, the code and message arrive
                                // as null, so receivers must accept nulls. Every receiver gets the
                                // event, and matching the id to a particular ad is left to the
                                // receiver.
                                value?.onRewardVideoShowFail(id, error?.errorCode, error?.errorMessage)

                            }
                        } catch (e: Exception) {
                            // A receiver that throws ends the loop, so receivers after it in map
                            // order miss this event. The exception is logged and reported instead
                            // of escaping onto the UI thread.
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdLoadSuccess(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on rewarded video ad load suc. "), id, TAG)
                        }
                        // The flag is set before the empty check, so the load is recorded even
                        // when no receiver has registered yet.
                        isRewardReady = true
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // Every registered reward receiver is told of the load, whichever
                                // key it was added under.
                                value?.onRewardVideoLoadSuc(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdOpened(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on rewarded video ad opened. "), id, TAG)
                        }
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // The SDK's opened event reaches receivers as the start of the
                                // video.
                                value?.onRewardVideoStarted(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdLoadFailed(id: String?, error: IronSourceError?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            LogUtil.i(TAG, CommonUtils.newBuilder("on rewarded video ad load fail. ").append(id).append(", ").append(error).toString())
                        }
                        isRewardReady = true
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // The load failure is forwarded with the same null-tolerant error
                                // fields as a show failure.
                                value?.onRewardVideoLoadFail(id, error?.errorCode, error?.errorMessage)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdClosed(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on rewarded video ad close. "), id, TAG)
                        }
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // The close is forwarded as its own event, separate from the
                                // reward grant below.
                                value?.onRewardVideoClosed(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdRewarded(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on rewarded video ad rewarded. "), id, TAG)
                        }
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // The reward grant is delivered through its own receiver method,
                                // so a receiver can tell a granted reward apart from a plain
                                // close.
                                value?.onRewardVideoRewarded(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onRewardedVideoAdClicked(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on rewarded video ad clicked. "), id, TAG)
                        }
                        if (mRewardMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceReward> = LinkedHashMap()
                            copyMap.putAll(mRewardMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceReward? = copyMap.get(key)
                                // Clicks are forwarded with no extra state kept by the factory.
                                value?.onRewardVideoClick(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

        })
        // This listener applies the same snapshot fan-out to mInterstitialMap. It is installed,
        // like the rewarded one, before initISDemandOnly is called.
        IronSource.setISDemandOnlyInterstitialListener(object : ISDemandOnlyInterstitialListener{
            override fun onInterstitialAdShowFailed(id: String?, error: IronSourceError?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            LogUtil.i(TAG, CommonUtils.newBuilder("on interstitial ad show failed. ").append(id).append(", ").append(error).toString())
                        }
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            // A failed show reaches the receivers as a load error, as the reward
                            // events do.
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                value?.onLoadFailed(id, error?.errorCode, error?.errorMessage)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onInterstitialAdLoadFailed(id: String?, error: IronSourceError?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            LogUtil.i(TAG, CommonUtils.newBuilder("on interstitial ad load failed. ").append(id).append(", ").append(error).toString())
                        }
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                // Each IronSourceInterstitial receives the failure with possibly
                                // null code and message, as in the rewarded path.
                                value?.onLoadFailed(id, error?.errorCode, error?.errorMessage)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onInterstitialAdOpened(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on interstitial ad show succeed. "), id, TAG)
                        }
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                // An opened interstitial is reported to receivers as a successful
                                // show.
                                value?.onAdShowSuc(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onInterstitialAdClosed(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on interstitial ad closed. "), id, TAG)
                        }
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                // The close is passed on unchanged; the factory keeps no per-ad
                                // state that would need clearing.
                                value?.onAdClosed(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onInterstitialAdReady(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on interstitial ad ready. "), id, TAG)
                        }
                        // As with the reward flag, readiness is recorded before the empty check,
                        // so it holds even when no receiver is listening.
                        isInterstitialReady = true
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                // Each interstitial receiver learns that the ad with this id can
                                // be shown.
                                value?.onAdReady(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

            override fun onInterstitialAdClicked(id: String?) {
                hostActivity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (isWriteLog) {
                            CommonUtils.logBuilderMessage(CommonUtils.newBuilder("on interstitial ad clicked. "), id, TAG)
                        }
                        if (mInterstitialMap.isEmpty()) {
                            return
                        }
                        try {
                            val copyMap: MutableMap<String, IronSourceInterstitial> = LinkedHashMap()
                            copyMap.putAll(mInterstitialMap)
                            val keyset: Set<String> = copyMap.keys
                            for (key: String in keyset) {
                                val value: IronSourceInterstitial? = copyMap.get(key)
                                value?.onAdClicked(id)

                            }
                        } catch (e: Exception) {
                            LogUtil.e(e)
                            BugReport.report(e)
                        }
                    }

                })
            }

        })
        // The service is fetched again because the one in the host-selection branch exists only
        // when the context was not an Activity.
        val mainMgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        // Initialisation comes after both listeners are set, so callbacks that follow it already
        // reach these listeners. Both ad units start in demand-only mode with the key held by
        // ISPMainMgr, and hostActivity may be null here.
        IronSource.initISDemandOnly(
            hostActivity,
            mainMgr.ironSourceKey,
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.INTERSTITIAL
        )

    }

    /**
     * Returns a new adapter on every call and keeps it as the newest of its kind. For example, two
     * calls with "reward" return two adapters, but only the second one is held for setAdLoader.
     */
    fun createAdAdapter(format: String, adLoader: AdLoader?): IAdAdapter? {
        // An empty format returns null before the when is reached. Any format other than
        // "interstitial" or "reward" also yields null.
        return if (TextUtils.isEmpty(format)) null else when (format) {
            "interstitial" -> {
                val adapter = IronSourceInterstitialAdapter(this, adLoader)
                // This replaces any earlier interstitial adapter in the field.
                mUnityInterstitialAdapter = adapter
                adapter
            }
            "reward" -> {
                val adapter = IronSourceRewardAdapter(this, adLoader)
                // This replaces any earlier reward adapter in the field.
                mUnityRewardAdapter = adapter
                adapter
            }
            else -> null
        }
    }

    /**
     * The change is applied asynchronously on the UI thread through the top Activity current at
     * call time, which is not necessarily the host Activity. If there is no top Activity, the call
     * does nothing. Passing a key with a null interstitial unregisters that key.
     */
    fun addInterstitial(key: String?, interstitial: IronSourceInterstitial?) {
        val mainMgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        mainMgr.topActivity?.runOnUiThread(object : Runnable{
            override fun run() {
                try {
                    // Drop any previous entry; re-register only with a valid key and listener.
                    mInterstitialMap.remove(key)
                    // Because removal happens first, re-adding a key moves it to the end of the
                    // iteration order. For example, adding "a", then "b", then "a" again leaves
                    // the order b, a.
                    if (key.isNullOrEmpty() || interstitial == null) {
                        return
                    }
                    // At this point key is known to be non-null and non-empty, and interstitial is
                    // known to be non-null.
                    mInterstitialMap.put(key, interstitial)
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                }
            }

        })
    }

    /**
     * Works the same way as addInterstitial, but for rewarded receivers: it is asynchronous, a
     * no-op without a top Activity, and acts as removal when reward is null.
     */
    fun addReward(key: String?, reward: IronSourceReward?) {
        val mainMgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        mainMgr.topActivity?.runOnUiThread(object : Runnable{
            override fun run() {
                try {
                    // Drop any previous entry; re-register only with a valid key and listener.
                    mRewardMap.remove(key)
                    // A null or empty key only removes that key's entry, if any, and registers
                    // nothing.
                    if (key.isNullOrEmpty() || reward == null) {
                        return
                    }
                    mRewardMap.put(key, reward)
                } catch (e: Exception) {
                    LogUtil.e(e)
                    BugReport.report(e)
                }
            }

        })
    }

    /**
     * Only the newest adapter of each kind is updated. Adapters made by earlier createAdAdapter
     * calls keep their old AdLoader. If an adapter of a kind was never created, its call is
     * skipped.
     */
    fun setAdLoader(mAdLoader: AdLoader?) {
        mUnityInterstitialAdapter?.setAdLoader(mAdLoader)
        mUnityRewardAdapter?.setAdLoader(mAdLoader)
    }
}
