/*
 * Requests one Audience Network native ad for a mediator unit id and reports the outcome to the
 * mediator's listener. A FacebookAdUtils check can refuse the request before the SDK is touched.
 * Otherwise an SDK listener turns load, error, impression and click callbacks into listener calls
 * and records each load outcome back in FacebookAdUtils. The wrapper built on load is kept inside
 * that SDK listener, so later impressions and clicks name the same object.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixnobex.feature.ad.mediator.adapter.utils.FacebookAdUtils;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.LinkedList;
import java.util.List;

public class FacebookNativeAdAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, AdRequestInfo info, IAdAdapterListener listener) {
        // When skipped, no SDK ad is created and the listener gets code 9 at once with a fixed
        // message.
        if (FacebookAdUtils.skipLoadFbAd()) {
            AdLog.i("FacebookAdUtils", "skipLoadFbAd -> format:Native, id:" + info.getUnitid());
            listener.onLoadError(9, "skip load current ad");
            return;
        }

        NativeAd fbNativeAd = new NativeAd(context, info.getUnitid());
        fbNativeAd.setAdListener(new NativeAdListener() {
            // Stays null until onAdLoaded runs with a listener present, so any impression or click
            // before that reports null.
            private FacebookNativeAd nativeAd = null;

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onImpressed(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(nativeAd);
                }

                // Besides the listener, the click also reaches the host view that show stored, but
                // only once the ad has been shown.
                if (nativeAd != null) {
                    NativeAdView mAdView = nativeAd.mAdView;
                    if (mAdView != null) {
                        mAdView.onAdClick();
                    }
                }
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                AdLog.i("ISPAdManagerImp", "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onLoadError(adError.getErrorCode(), adError.getErrorMessage());
                }
                // Recorded with the SDK error code whether or not a listener exists.
                FacebookAdUtils.recordFbLoadFail(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // The wrapper gets the loaded SDK ad and this listener, which it later uses
                    // for close events; the result list holds just this one ad.
                    nativeAd = new FacebookNativeAd((NativeAd) ad, listener);
                    List<IAdObject> result = new LinkedList<IAdObject>();
                    result.add(nativeAd);
                    listener.onLoadSuccess(result);
                }
                FacebookAdUtils.recordFbLoadSuccess();
            }
        });

        // Loading runs asynchronously, so requestAd returns before any of the callbacks above
        // fire.
        fbNativeAd.loadAd();
    }
}
