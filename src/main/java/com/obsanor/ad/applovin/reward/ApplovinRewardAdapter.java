/*
 * Answers a request by constructing an AppLovin reward ad for the unit id, whose constructor
 * starts the load and reports to the listener. Exceptions are only logged.
 */
package com.obsanor.ad.applovin.reward;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.base.util.LogUtil;

public class ApplovinRewardAdapter implements IAdAdapter{

    @Override
    public void requestAd(Context context, AdRequestInfo entry, IAdAdapterListener listener) {
        try {
            ApplovinReward AdObject = new ApplovinReward(context, entry.getUnitid(), listener);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
