package com.obsanor.ad.inmobi.reward;

import android.app.Activity;
import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;
import com.obsanor.ad.inmobi.interstitial.InmobiIns;

/**
 * Rewarded InMobi ad. InMobi serves rewarded video through the same InMobiInterstitial object, so
 * loading and showing are InmobiIns's; only the format differs.
 */
public class InmobiReward extends InmobiIns implements IRewardAd {

    public InmobiReward(Context context, String uid, RequestParams requestParams, String reqId) {
        super(context, uid, requestParams, reqId);
    }

    @Override
    public void showAd(Activity activity) {
        showAd((Context) activity);
    }

    @Override
    public String getFormat() {
        return "reward";
    }
}
