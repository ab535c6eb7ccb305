/*
 * Requests one Audience Network native banner for a mediator unit id and reports the outcome to
 * the mediator's listener. A FacebookAdUtils check may refuse the request before any SDK object is
 * made. Otherwise an SDK listener turns load, error, impression and click callbacks into listener
 * calls and records each load outcome in FacebookAdUtils. The wrapper created on load is kept in
 * that SDK listener, so later impressions and clicks refer to it.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ixnobex.feature.ad.mediator.adapter.utils.FacebookAdUtils;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.LinkedList;
import java.util.List;

public class FacebookNativeBannerAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, AdRequestInfo info, IAdAdapterListener listener) {
        // A skipped request never reaches the SDK; the listener is told right away with code 9 and
        // a fixed message.
        if (FacebookAdUtils.skipLoadFbAd()) {
            AdLog.i("FacebookAdUtils", "skipLoadFbAd -> format:NativeBanner, id:" + info.getUnitid());
            listener.onLoadError(9, "skip load current ad");
            return;
        }

        NativeBannerAd mNativeBannerAd = new NativeBannerAd(context, info.getUnitid());
        mNativeBannerAd.setAdListener(new NativeAdListener() {
            // Null until onAdLoaded runs with a listener present; impressions or clicks reported
            // earlier carry null.
            private FacebookNativeBanner nativeBanner = null;

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onImpressed(nativeBanner);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(nativeBanner);
                }

                // Clicks also go to the host view, but only after show has stored it in the
                // wrapper.
                if (nativeBanner != null) {
                    NativeAdView mAdView = nativeBanner.mAdView;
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
                // The failure is recorded with the SDK error code even when no listener is set.
                FacebookAdUtils.recordFbLoadFail(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    // Built from the banner object this request created and the anonymous listener
                    // captured, not from the ad argument; the list handed on holds only this
                    // wrapper.
                    nativeBanner = new FacebookNativeBanner(mNativeBannerAd, listener);
                    List<IAdObject> result = new LinkedList<IAdObject>();
                    result.add(nativeBanner);
                    listener.onLoadSuccess(result);
                }
                FacebookAdUtils.recordFbLoadSuccess();
            }
        });
        // Loading runs asynchronously; the callbacks above fire after requestAd has returned.
        mNativeBannerAd.loadAd();
    }
}
