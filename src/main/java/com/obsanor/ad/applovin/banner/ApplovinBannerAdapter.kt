/*
 * Builds a new AppLovin banner view for each request and reports the outcome to the mediator
 * listener. Click and load callbacks both refer to one ApplovinBanner wrapping that view, and
 * loading starts only after both listeners are attached.
 */
package com.obsanor.ad.applovin.banner

import android.content.Context
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject

class ApplovinBannerAdapter : IAdAdapter {

    override fun requestAd(context: Context?, adRequestInfo: AdRequestInfo?, listener: IAdAdapter.IAdAdapterListener?) {
        // The request's unit id selects the AppLovin ad unit, while its place id is kept on the
        // banner wrapper.
        val adview = AppLovinAdView(AppLovinSdk.getInstance(context), AppLovinAdSize.BANNER, adRequestInfo?.unitid, context)
        val banner = ApplovinBanner(adRequestInfo?.placeId, adview)
        adview.setAdClickListener(object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                listener?.onClicked(banner)
            }

        })
        adview.setAdLoadListener(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // Success is reported as a one-element list holding the wrapper.
                listener?.onLoadSuccess(ArrayList<IAdObject>().apply { add(banner) })
            }

            override fun failedToReceiveAd(errorCode: Int) {
                // Only the AppLovin error code is passed on; no message goes with it.
                listener?.onLoadError(errorCode, null);
            }

        })
        adview.loadNextAd()
    }
}
