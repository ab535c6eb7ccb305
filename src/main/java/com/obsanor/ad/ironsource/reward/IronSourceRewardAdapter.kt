/*
 * Turns the mediator's ad request into an IronSource rewarded video load, in the same steps as the
 * interstitial adapter. It checks the unit id, builds an IronSourceReward, registers it with the
 * factory and then loads it.
 */
package com.obsanor.ad.ironsource.reward

import android.content.Context
import android.text.TextUtils

import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.obsanor.ad.ironsource.IronSourceAdapterFactory

class IronSourceRewardAdapter: IAdAdapter {

    private var ironSourceAdapterFactory: IronSourceAdapterFactory? = null
    private var adLoader: AdLoader? = null

    override fun requestAd(
        context: Context?,
        adRequestInfo: AdRequestInfo?,
        listener: IAdAdapter.IAdAdapterListener?
    ) {
        // Returns with no listener call when the request is null or its unit id is empty.
        if (null == adRequestInfo || TextUtils.isEmpty(adRequestInfo.unitid)) {
            return
        }

        val ironSourceReward = IronSourceReward(adRequestInfo.unitid, listener)
        // A null factory skips only the registration; loadAd still runs.
        ironSourceAdapterFactory?.addReward(adRequestInfo.unitid, ironSourceReward)
        ironSourceReward.loadAd()
    }


    constructor(mAdapterFactory: IronSourceAdapterFactory?, mAdLoader: AdLoader?) {
        this.ironSourceAdapterFactory = mAdapterFactory
        this.adLoader = mAdLoader
    }

    fun setAdLoader(mAdLoader: AdLoader?) {
        this.adLoader = mAdLoader
    }
}
