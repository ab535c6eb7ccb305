/*
 * Wraps a loaded AdMob banner view so the mediation layer can place it into a container, destroy
 * it and read fixed metadata that marks it as an admob banner.
 */
package com.ixnobex.feature.ad.mediator.adapter.banner.admob;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IBannerAd;

public class AdmobBanner implements IBannerAd {

    public AdView mAdView;

    public AdmobBanner(AdView adView) {
        mAdView = adView;
    }

    /**
     * Clears the container so the banner becomes its only child.
     */
    public void showAd(Context context, FrameLayout adContainer) {
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // The view is detached from any earlier parent first, because Android throws
        // IllegalStateException when adding a view that already has one; this lets the same banner
        // move to a new container.
        if (mAdView.getParent() != null) {
            ((ViewGroup)mAdView.getParent()).removeView(mAdView);
        }
        adContainer.addView(mAdView);
    }

    /**
     * Releases the SDK view once the banner is no longer needed.
     */
    public void destroyAd() {
        mAdView.destroy();
    }

    public Object getOriginalAd() {
        return mAdView;
    }

    public String getFormat() {
        return "banner";
    }

    /**
     * Returns null, so callers must accept having no extra params.
     */
    public ExtraParams getExtraParams() {
        return null;
    }

    public String getAction() {
        return "";
    }

    public String getDsp() {
        return "";
    }

    public String getAdPlatform() {
        return "admob";
    }

    public String getAdPackageName() {
        return "";
    }
}
