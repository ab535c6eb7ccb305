/*
 * Requests one Facebook interstitial for the mediator. Unless the FacebookAdUtils skip check is
 * true, it builds a FacebookInterstitial and attaches a listener that turns SDK callbacks into
 * mediator listener calls. It then starts the load. Load successes and failures are also recorded
 * through FacebookAdUtils.
 */
package com.ixnobex.feature.ad.mediator.adapter.interstitial.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.ixnobex.feature.ad.mediator.adapter.utils.FacebookAdUtils;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.ArrayList;

public class FacebookInterstitialAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, final AdRequestInfo request, final IAdAdapterListener listener) {
        // When the skip check is true, no SDK request is made and the mediator listener at once
        // receives error code 9 with a fixed message.
        if (FacebookAdUtils.skipLoadFbAd()) {
            AdLog.i("FacebookAdUtils", "skipLoadFbAd -> format:Interstitial, id:" + request.getUnitid());
            listener.onLoadError(9, "skip load current ad");
        } else {
            final FacebookInterstitial interstitial = new FacebookInterstitial(context, request.getUnitid());
            interstitial.setAdListener(new InterstitialAdListener() {

                // Stays null until onAdLoaded runs, so any click, impression or dismiss callback
                // delivered before a successful load passes null to the mediator listener.
                private IAdObject adObject;

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    listener.onAdClosed(adObject, false);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Forwards the SDK's own error code and message first, then records the
                    // failure code.
                    listener.onLoadError(adError.getErrorCode(), adError.getErrorMessage());
                    FacebookAdUtils.recordFbLoadFail(adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The success list always holds exactly this one interstitial wrapper.
                    adObject = interstitial;
                    ArrayList<IAdObject> arrayList = new ArrayList<>();
                    arrayList.add(adObject);
                    listener.onLoadSuccess(arrayList);
                    FacebookAdUtils.recordFbLoadSuccess();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onClicked(adObject);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onImpressed(adObject);
                }

                // Display is not reported to the mediator; impressions arrive through
                // onLoggingImpression instead.
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
            // The listener is attached before loading starts, so no load callback is missed.
            interstitial.loadAd();
        }

    }
}
