/*
 * Loads one AdMob unified native ad per request and reports results through the adapter listener.
 * requestAd creates a fresh AdMobRequest each time, and that request builds an AdLoader. The
 * loader's loaded callback wraps the ad in AdMobNativeAd. Its AdListener forwards clicks,
 * impressions and failures. The wrapped ad is kept on the request object so that later click
 * events can reach it and its host view.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixnobex.feature.ad.mediator.adapter.utils.JsonParser;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

import java.util.LinkedList;

public class AdMobNativeAdAdapter implements IAdAdapter {

    /**
     * Holds the ad created by this request so the click and impression callbacks, which fire
     * later, can pass it on.
     */
    public static class AdMobRequest {
        public AdMobNativeAd nativeAd;

        public void request(Context context, AdRequestInfo adRequestInfo, final IAdAdapter.IAdAdapterListener iAdAdapterListener) {
            new AdLoader.Builder(context, adRequestInfo.getUnitid()).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // With no listener the ad is neither wrapped nor reported, so nativeAd stays
                    // null.
                    if (iAdAdapterListener != null) {
                        AdMobRequest.this.nativeAd = new AdMobNativeAd(unifiedNativeAd, iAdAdapterListener);
                        // The success callback takes a list; a native load here reports a
                        // one-element list.
                        LinkedList<IAdObject> linkedList = new LinkedList<>();
                        linkedList.add(AdMobRequest.this.nativeAd);
                        iAdAdapterListener.onLoadSuccess(linkedList);
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(JsonParser.getAdChoices(adRequestInfo.getExtra())).setMediaAspectRatio(2).build()).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (iAdAdapterListener != null) {
                        iAdAdapterListener.onClicked(AdMobRequest.this.nativeAd);
                    }
                    // Clicks reach the host view only if show has already set mAdView.
                    AdMobNativeAd nativeAd = AdMobRequest.this.nativeAd;
                    if (nativeAd != null) {
                        NativeAdView mAdView = nativeAd.mAdView;
                        if (mAdView != null) {
                            mAdView.onAdClick();
                        }
                    }
                }

                @Override
                public void onAdImpression() {
                    if (iAdAdapterListener != null) {
                        iAdAdapterListener.onImpressed(AdMobRequest.this.nativeAd);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (iAdAdapterListener != null) {
                        // Only the SDK error code is passed on; the message is empty.
                        iAdAdapterListener.onLoadError(i, "");
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void requestAd(Context context, AdRequestInfo adRequestInfo, IAdAdapter.IAdAdapterListener iAdAdapterListener) {
        new AdMobRequest().request(context, adRequestInfo, iAdAdapterListener);
    }
}
