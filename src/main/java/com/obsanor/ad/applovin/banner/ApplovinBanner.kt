/*
 * Wraps an AppLovin banner view and its placement id behind the mediator's banner interface, with
 * fixed format and platform strings. showAd moves the one view into a given container, and
 * destroyAd releases it.
 */
package com.obsanor.ad.applovin.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.adview.AppLovinAdView
import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adobject.IBannerAd

class ApplovinBanner(var mPlacementId: String?, var mAdView: AppLovinAdView?) : IBannerAd {
    override fun getExtraParams(): ExtraParams? = null

    override fun getFormat(): String = "banner"

    override fun getAction(): String = ""

    override fun getAdPackageName(): String = ""

    override fun getDsp(): String = ""

    override fun getAdPlatform(): String = "applovin"

    override fun getOriginalAd(): Any? {
        // Returns the placement id rather than the view, so callers receive a String or null.
        return mPlacementId
    }


    override fun destroyAd() {
        mAdView?.destroy()
    }


    override fun showAd(context: Context?, layout: FrameLayout?) {
        // The container is emptied first so this banner is its only child.
        if (layout != null && layout.childCount > 0) {
            layout.removeAllViews()
        }

        // Detach the ad view from any previous container before adding it
        if (mAdView?.parent != null) {
            (mAdView?.parent as ViewGroup).removeView(mAdView)
        }
        // With a null layout the view is only detached from its old parent and is not shown
        // anywhere.
        layout?.addView(mAdView)
    }
}
