/*
 * Wraps one Facebook interstitial placement behind the mediator's interstitial ad interface. The
 * constructor creates the SDK ad, and a caller attaches a listener. loadAd then starts the
 * request, and showAd displays the ad once it has loaded. The descriptive getters return fixed
 * platform and format labels.
 */
package com.ixnobex.feature.ad.mediator.adapter.interstitial.facebook;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;

public class FacebookInterstitial implements IAdInterstitial {
    public InterstitialAd mInterstitialAd;

    /**
     * The SDK ad is created right away, so mInterstitialAd is non-null unless something reassigns
     * the public field.
     */
    public FacebookInterstitial(Context context, String placementId) {
        mInterstitialAd = new InterstitialAd(context, placementId);
    }

    @Override
    public Object getOriginalAd() {
        return mInterstitialAd;
    }

    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    /**
     * Call this before loadAd so that load, error and impression callbacks reach the listener;
     * unlike the other methods, it has no null check.
     */
    public void setAdListener(InterstitialAdListener listener) {
        mInterstitialAd.setAdListener(listener);
    }

    @Override
    public void showAd(Context context) {
        // Showing is skipped silently when the ad has not finished loading or the SDK has
        // invalidated it, and no callback tells the caller.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {
            mInterstitialAd.show();
        }

    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getAdPackageName() {
        return "";
    }

    @Override
    public String getAdPlatform() {
        return "facebook";
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public ExtraParams getExtraParams() {
        return null;
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }
}
