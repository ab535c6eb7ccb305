/*
 * Builds an AdMob banner view for one mediation request, wraps it in an AdmobBanner, and relays
 * the SDK's load, failure, impression, click and close callbacks to the adapter listener. The view
 * is fully set up, with size, unit id and listener, before loadAd starts the request.
 */
package com.ixnobex.feature.ad.mediator.adapter.banner.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixnobex.feature.ad.mediator.adapter.utils.JsonParser;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

import java.util.LinkedList;
import java.util.List;

public class AdMobBannerAdapter implements IAdAdapter {
    public void requestAd(Context context, AdRequestInfo requestInfo, final IAdAdapterListener listener) {
        AdView adView = new AdView(context);
        // The banner size is read from the request's extra data by JsonParser, and the unit id
        // comes from the request itself.
        adView.setAdSize(JsonParser.getAdmobAdSize(requestInfo.getExtra()));
        adView.setAdUnitId(requestInfo.getUnitid());
        // The same wrapper instance goes to every callback, so the caller can match events to the
        // ad it received in onLoadSuccess.
        final AdmobBanner fb = new AdmobBanner(adView);
        // The listener is attached before loadAd so that no SDK event is missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed(fb, false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                listener.onLoadError(i, "admob Interstitial failed");
            }

            @Override
            public void onAdImpression() {
                listener.onImpressed(fb);
            }

            @Override
            public void onAdClicked() {
                listener.onClicked(fb);
            }

            @Override
            public void onAdLoaded() {
                // Success is reported as a one-element list, the list form the adapter listener
                // expects.
                List<IAdObject> ad_list = new LinkedList();
                ad_list.add(fb);
                listener.onLoadSuccess(ad_list);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
