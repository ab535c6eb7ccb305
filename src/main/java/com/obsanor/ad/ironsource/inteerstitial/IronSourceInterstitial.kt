/*
 * Wraps one IronSource demand-only interstitial placement as a mediator ad object. loadAd and
 * showAd pass the stored placement id to the IronSource SDK, and the on* methods turn SDK events
 * into listener calls. Each event method acts only when the event's id equals mPlacementId, so one
 * instance ignores events for other placements. The getters report fixed metadata for the
 * interstitial format.
 */
package com.obsanor.ad.ironsource.inteerstitial

import android.content.Context

import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ironsource.mediationsdk.IronSource
import com.obsanor.ad.ironsource.IronSourceAdapterFactory

class IronSourceInterstitial(var mPlacementId: String?, var listener: IAdAdapter.IAdAdapterListener?)
    : IAdInterstitial {
    override fun getAdPlatform(): String {
        return IronSourceAdapterFactory.PLATFORM_NAME
    }

    override fun loadAd() {
        IronSource.loadISDemandOnlyInterstitial(mPlacementId)
    }

    fun onAdClicked(id: String?) {
        // Kotlin == on two nullable strings is also true when both are null, so a null placement
        // id matches events that carry a null id.
        if (id == mPlacementId) {
            listener?.onClicked(this)
        }
    }

    fun onAdClosed(id: String?) {
        if (id == mPlacementId) {
            // A close is reported with true as the second argument here, while the reward wrapper
            // passes false on close.
            listener?.onAdClosed(this, true)
        }
    }

    fun onAdReady(id: String?) {
        if (id == mPlacementId) {
            // The success callback takes a list, so this single ad is wrapped as a one-element
            // list.
            var list: ArrayList<IAdObject> = arrayListOf()
            list.add(this)
            listener?.onLoadSuccess(list)
        }
    }

    fun onAdShowSuc(id: String?) {
        if (id == mPlacementId) {
            listener?.onImpressed(this)
        }
    }

    fun onLoadFailed(id: String?, code: Int?, msg: String?) {
        if (id == mPlacementId) {
            // A null error code is passed on as -1.
            listener?.onLoadError(code?: -1, msg)
        }
    }

    override fun showAd(context: Context?) {
        IronSource.showISDemandOnlyInterstitial(mPlacementId)
    }

    override fun getDsp(): String {
        return ""
    }

    override fun getAction(): String {
        return ""
    }

    override fun getFormat(): String {
        return "interstitial"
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
