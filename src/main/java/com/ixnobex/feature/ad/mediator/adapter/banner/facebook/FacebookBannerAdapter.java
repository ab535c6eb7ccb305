/*
 * Requests an Audience Network banner for a mediation request unless FacebookAdUtils says to skip
 * loading, and reports each outcome to the listener. Each success and each error code is also
 * recorded in FacebookAdUtils. The steps run in order: check for a skip, read the size from the
 * extra data, build the view with the unit id, attach the listener, then load.
 */
package com.ixnobex.feature.ad.mediator.adapter.banner.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixnobex.feature.ad.mediator.adapter.utils.FacebookAdUtils;
import com.ixnobex.feature.ad.mediator.adapter.utils.JsonParser;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.LinkedList;
import java.util.List;

public class FacebookBannerAdapter implements IAdAdapter {

    public void requestAd(Context context, AdRequestInfo requestInfo, final IAdAdapterListener listener) {
        // On a skip no view is created, and the listener gets error code 9 synchronously, before
        // requestAd returns.
        if (FacebookAdUtils.skipLoadFbAd()) {
            AdLog.i("FacebookAdUtils", "skipLoadFbAd -> format:Banner, id:" + requestInfo.getUnitid());
            listener.onLoadError(9, "skip load current ad");
            return;
        }
        // The banner size is parsed from the request's extra data.
        AdSize adSize = JsonParser.getFbAdSize(requestInfo.getExtra());
        AdView adView = new AdView(context, requestInfo.getUnitid(), adSize);
        final FacebookBanner fb = new FacebookBanner(adView);
        adView.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                // The listener is told before the failure is recorded, and both get the SDK error
                // code unchanged.
                listener.onLoadError(adError.getErrorCode(), adError.getErrorMessage());
                FacebookAdUtils.recordFbLoadFail(adError.getErrorCode());
            }

            public void onAdLoaded(Ad ad) {
                // Success is reported as a one-element list holding the wrapper, then recorded in
                // FacebookAdUtils.
                List<IAdObject> ad_list = new LinkedList();
                ad_list.add(fb);
                listener.onLoadSuccess(ad_list);
                FacebookAdUtils.recordFbLoadSuccess();
            }

            public void onAdClicked(Ad ad) {
                listener.onClicked(fb);
            }

            // Impressions are reported from the SDK's impression-logging callback.
            public void onLoggingImpression(Ad ad) {
                listener.onImpressed(fb);
            }
        });
        adView.loadAd();
    }
}
