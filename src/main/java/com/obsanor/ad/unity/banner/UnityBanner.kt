/*
 * Wraps a Unity BannerView as the mediator's banner ad object. It reports platform "unity" and
 * format "banner", returns empty strings for dsp, package and action, and gives no extra params.
 * showAd moves the view into the host container and destroyAd releases it. An optional AdLoader,
 * set through setAdLoader, lets clearUnityAd reach into that loader's cached ad list by
 * reflection. There it drops every Unity entry whose placement UnityAds does not report as ready.
 */
package com.obsanor.ad.unity.banner

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.publish.adobject.IBannerAd
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.obsanor.base.util.LogUtil

class UnityBanner(placementId: String?, bannerView: BannerView?) : IBannerAd {
    private var mBannerView: BannerView? = bannerView
    private var mPlacementId: String? = placementId
    private var mAdLoader: AdLoader? = null

    override fun getAdPlatform(): String {
        return "unity"
    }

    /**
     * 这里返回PlacementId
     */
    override fun getOriginalAd(): Any? {
        return mPlacementId
    }

    override fun getDsp(): String {
        return ""
    }

    override fun getAdPackageName(): String {
        return ""
    }

    override fun getAction(): String {
        return ""
    }

    override fun getFormat(): String {
        return "banner"
    }

    override fun getExtraParams(): ExtraParams? {
        return null
    }


    /**
     * 保存loader，用于二次判断缓存
     */
    fun setAdLoader(adLoader: AdLoader?) {
        // Only stored here; clearUnityAd is the sole reader.
        mAdLoader = adLoader
    }

    /**
     * 二次判断缓存
     * 从loader的缓存中移除未就绪的unity ad
     */
    private fun clearUnityAd() {
        try {
            if (mAdLoader == null) {
                return
            }

            // getDeclaredField searches only the runtime class's own fields, not superclasses. If
            // the name is absent, NoSuchFieldException is caught below and only logged.
            val fields = mAdLoader!!::class.java.getDeclaredField("currentAdObjectList")
            fields.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val adObjectList = fields.get(mAdLoader) as MutableList<IAdObject>

            if (adObjectList.isEmpty()) {
                return
            }

            // Matches are collected first and removed afterwards, because removing while iterating
            // the same list would throw ConcurrentModificationException.
            val filterList = ArrayList<IAdObject>()
            for (object1 in adObjectList) {
                // originalAd is the placement id, passed through toString, so a null id is checked
                // as the string "null". Entries from other platforms are always kept.
                if (object1.adPlatform == "unity" &&
                    !UnityAds.isReady(object1.originalAd.toString())
                ) {
                    filterList.add(object1)
                }
            }

            if (filterList.isEmpty()) {
                return
            }
            adObjectList.removeAll(filterList)
            // removeAll already changed the list in place, so this writes the same instance back.
            fields.set(mAdLoader, adObjectList)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }


    override fun showAd(context: Context?, container: FrameLayout?) {
        // Empties the container so the banner becomes its only child.
        if (container != null && container.childCount > 0) {
            container.removeAllViews()
        }

        // A View can have only one parent, and addView throws IllegalStateException for a view
        // that is still attached elsewhere.
        if (mBannerView?.parent != null) {
            var parent = mBannerView?.parent as ViewGroup
            parent.removeView(mBannerView)
        }

        container?.addView(mBannerView)

        // The safe cast yields null when no container received the view or its params are not
        // FrameLayout params; in that case the gravity is left unchanged.
        val layoutParams = mBannerView?.layoutParams as? FrameLayout.LayoutParams?
        layoutParams?.gravity = Gravity.CENTER
        mBannerView?.layoutParams = layoutParams
    }

    override fun destroyAd() {
        mBannerView?.run {
            destroy()
        }
    }
}
