/*
 * Wraps one IronSource demand-only rewarded video placement as a mediator ad object, in the same
 * way as the interstitial wrapper. loadAd and showAd use the stored placement id, and each on*
 * method passes an SDK event to the listener only when its id equals mPlacementId. Closing and
 * rewarding both map to onAdClosed, with the second argument false on close and true on reward. A
 * show failure is reported through onLoadError.
 */
package com.obsanor.ad.ironsource.reward

import android.app.Activity

import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd
import com.ironsource.mediationsdk.IronSource
import com.obsanor.ad.ironsource.IronSourceAdapterFactory

class IronSourceReward(var mPlacementId: String?, var listener: IAdAdapter.IAdAdapterListener?)
    : IRewardAd {
    override fun getAdPlatform(): String {
        return IronSourceAdapterFactory.PLATFORM_NAME
    }

    fun loadAd() {
        IronSource.loadISDemandOnlyRewardedVideo(mPlacementId)
    }

    fun onRewardVideoClick(id: String?) {
        // An event for another placement is dropped, e.g. id "b" arriving at an instance that
        // holds "a".
        if (id == mPlacementId) {
            listener?.onClicked(this)
        }
    }

    fun onRewardVideoClosed(id: String?) {
        if (id == mPlacementId) {
            listener?.onAdClosed(this, false)
        }
    }

    fun onRewardVideoLoadFail(id: String?, code: Int?, msg: String?) {
        if (id == mPlacementId) {
            // A null code becomes -1, so the listener always receives an Int.
            listener?.onLoadError(code ?: -1, msg)
        }
    }

    fun onRewardVideoLoadSuc(id: String?) {
        if (id == mPlacementId) {
            var list: ArrayList<IAdObject> = arrayListOf()
            list.add(this)
            listener?.onLoadSuccess(list)
        }
    }

    fun onRewardVideoRewarded(id: String?) {
        if (id == mPlacementId) {
            listener?.onAdClosed(this, true)
        }
    }

    fun onRewardVideoShowFail(id: String?, code: Int?, msg: String?) {
        if (id == mPlacementId) {
            listener?.onLoadError(code ?: -1, msg)
        }
    }

    fun onRewardVideoStarted(id: String?) {
        if (id == mPlacementId) {
            listener?.onImpressed(this)
        }
    }

    override fun showAd(activity: Activity?) {
        // When the SDK reports no ready video for this placement, showing is skipped and no
        // callback is made.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(mPlacementId)) {
            IronSource.showISDemandOnlyRewardedVideo(mPlacementId)
        }
    }

    override fun getDsp(): String {
        return ""
    }

    override fun getAction(): String {
        return ""
    }

    override fun getFormat(): String {
        return "reward"
    }

    override fun getAdPackageName(): String {
        return ""
    }

    override fun getExtraParams(): ExtraParams? {
        return null
    }

    override fun getOriginalAd(): Any? {
        return null
    }
}
