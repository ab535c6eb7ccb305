/*
 * Mediator adapter that turns an ad request into a MintegralInterstitial and starts its load. Load
 * results reach the caller through the listener handed to that interstitial.
 */
package com.obsanor.ad.mintegral.interstitial

import android.content.Context
import android.text.TextUtils

import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter

class MintegralInterstitialAdapter(private var mAdLoader: AdLoader?) : IAdAdapter {

    private var mUnityInterstitial: MintegralInterstitial? = null

    override fun requestAd(context: Context?, adRequestInfo: AdRequestInfo?,
                           listener: IAdAdapter.IAdAdapterListener?) {
        // A null request or an empty unit id returns silently, without calling the listener.
        adRequestInfo ?: return
        if (TextUtils.isEmpty(adRequestInfo.unitid)) {
            return
        }
        // Each request replaces the interstitial held from the previous request.
        mUnityInterstitial = MintegralInterstitial(context, adRequestInfo.unitid, listener)
        mUnityInterstitial?.loadAd()
    }

    fun setAdLoader(mAdLoader: AdLoader?) {
        this.mAdLoader = mAdLoader
    }

}
