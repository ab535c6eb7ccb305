// Stand-in for the Google Mobile Ads SDK 19.x API (com.google.android.gms:play-services-ads), which
// no registry here serves. A native ad without assets: every text, the icon and the rating are
// null. Binding it to a UnifiedNativeAdView reports the impression to the AdLoader's listener.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private AdListener adListener;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** Image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public void destroy() {
        adListener = null;
    }

    void onBound() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }
        });
    }
}
