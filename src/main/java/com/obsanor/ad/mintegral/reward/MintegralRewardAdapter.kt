/*
 * Mediator adapter that builds a MintegralReward for each ad request and starts its load. Outcomes
 * reach the caller through the listener handed to the reward object.
 */
package com.obsanor.ad.mintegral.reward

import android.content.Context
import android.text.TextUtils

import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter

class MintegralRewardAdapter(private var mAdLoader: AdLoader?) : IAdAdapter {

    private var mUnityReward: MintegralReward? = null

    override fun requestAd(context: Context?, adRequestInfo: AdRequestInfo?,
                           listener: IAdAdapter.IAdAdapterListener?) {
        // A null request or an empty unit id returns without notifying the listener.
        adRequestInfo ?: return
        if (TextUtils.isEmpty(adRequestInfo.unitid)) {
            return
        }

        // Each request replaces the reward object kept from the previous request.
        mUnityReward = MintegralReward(context, adRequestInfo.unitid, listener)
        mUnityReward?.loadAd()
    }

    fun setAdLoader(mAdLoader: AdLoader?) {
        this.mAdLoader = mAdLoader
    }
}
