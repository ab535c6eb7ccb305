/*
 * Builds an AppLovin interstitial for the request's unit id, used as the zone id, and starts its
 * load. The listener gets the result, and any exception thrown while doing this is only logged.
 */
package com.obsanor.ad.applovin.interstitial;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.base.util.LogUtil;

public class ApplovinInterstitialAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, AdRequestInfo entry, IAdAdapterListener listener) {
        try {
            ApplovinInterstitial AdObject = new ApplovinInterstitial(context, entry.getUnitid(), listener);
            AdObject.loadAd(context);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
