/*
 * Holds an AdMob interstitial for one unit id and exposes load and show through IAdInterstitial.
 * The adapter attaches its listener directly to mInterstitialAd before calling loadAd. showAd does
 * nothing until the SDK reports the ad as loaded.
 */
package com.ixnobex.feature.ad.mediator.adapter.interstitial.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;

public class AdMobInterstitial implements IAdInterstitial {

    /**
     * Public so the adapter can set the SDK listener directly before loading.
     */
    public InterstitialAd mInterstitialAd;

    public AdMobInterstitial(Context context, String unitId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitId);
    }

    public Object getOriginalAd() {
        return mInterstitialAd;
    }

    public void loadAd() {
        // Each load builds a fresh default AdRequest.
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAd(Context context) {
        // When the ad is not loaded yet, show is skipped silently and no callback fires.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public String getFormat() {
        return "interstitial";
    }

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
