/*
 * Requests one Unity banner per call. It needs the top active activity from ISPMainMgr, builds a
 * 320x50 BannerView for the request's unit id, wraps it in a new UnityBanner kept on the adapter,
 * and starts the load. The view's listener turns Unity callbacks into mediator listener calls:
 * success passes a one-element list holding the wrapper, failure passes a code and message, and a
 * click passes the wrapper. setAdLoader stores the loader and forwards it to whichever wrapper
 * exists at that moment.
 */
package com.obsanor.ad.unity.banner

import android.content.Context
import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.base.publish.ISPService
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.obsanor.base.appjoint.ISPMainMgr

class UnityBannerAdapter(adLoader: AdLoader?) : IAdAdapter {
    private var mAdLoader: AdLoader? = adLoader
    private var mUnityBanner: UnityBanner? = null

    override fun requestAd(
        mContext: Context?,
        requestInfo: AdRequestInfo?,
        networkListener: IAdAdapter.IAdAdapterListener?
    ) {
        // The BannerView is built with this activity, not the passed context; without one, the
        // request fails at once with -1 and nothing loads.
        var activity = ISPService.getService(ISPMainMgr::class.java).topActiveActivity
        if (activity == null) {
            networkListener?.onLoadError(-1, "topAct error")
            return
        }

        // unitid is the Unity placement that is loaded. It is stored on UnityBanner too and
        // returned by its getOriginalAd, which the cache cleanup passes to UnityAds.isReady.
        val bannerView = BannerView(
            activity,
            requestInfo?.unitid,
            UnityBannerSize(320, 50)
        )

        // Each request replaces the previous wrapper held in this field.
        mUnityBanner = UnityBanner(requestInfo?.unitid, bannerView)

        bannerView.listener = object : BannerView.IListener {
            override fun onBannerLoaded(bannerAdView: BannerView?) {
                // This reads the adapter field when the callback runs, so it reports the wrapper
                // from the latest requestAd.
                if (networkListener != null && mUnityBanner != null) {
                    var result = ArrayList<IAdObject>()
                    result.add(mUnityBanner!!)
                    networkListener?.onLoadSuccess(result)
                }
            }

            override fun onBannerClick(bannerAdView: BannerView?) {
                mUnityBanner?.also { networkListener?.onClicked(it) }

            }

            override fun onBannerLeftApplication(bannerView: BannerView?) {
            }

            override fun onBannerFailedToLoad(
                bannerAdView: BannerView?,
                errorInfo: BannerErrorInfo?
            ) {
                // The code is the enum ordinal, so the first constant reports 0. A null errorInfo
                // or code gives -1, and then the message may be null.
                if (errorInfo?.errorCode != null) {
                    networkListener?.onLoadError(errorInfo.errorCode.ordinal, errorInfo.errorMessage)
                } else {
                    networkListener?.onLoadError(-1, errorInfo?.errorMessage)
                }
            }
        }

        // The listener is assigned before load starts, so no result arrives before the listener is
        // in place.
        bannerView.load()
    }


    /**
     * Only a wrapper that already exists gets the loader. One created by a later requestAd starts
     * with none until this is called again.
     */
    fun setAdLoader(adLoader: AdLoader?) {
        mAdLoader = adLoader
        mUnityBanner?.setAdLoader(adLoader)
    }
}
