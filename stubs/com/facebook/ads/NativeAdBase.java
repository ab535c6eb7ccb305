// Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.android:audience-network-sdk),
// which no registry here serves. Shared part of NativeAd and NativeBannerAd: loadAd reports loaded
// at once (posted to the main thread), the ad carries no assets (every text and the icon are null),
// and binding it to views reports the impression.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;

    /** Image asset of a native ad. */
    public static class Image {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

    void onViewRegistered() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(NativeAdBase.this);
                }
            }
        });
    }
}
