package com.obsanor.ad.inmobi.publish;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.ad.inmobi.interstitial.InmobiInterstitialAdapter;
import com.obsanor.ad.inmobi.reward.InmobiRewardAdapter;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;

public class InmobiAdsAdapterFactory {
    public IAdAdapter mInsAdapter;
    public IAdAdapter mRewardAdapter;

    /**
     * Initializes the InMobi SDK with the account id from ISPMainMgr; a failure is only logged.
     */
    public InmobiAdsAdapterFactory(Context context) {
        try {
            InMobiSdk.init(context, ISPService.getService(ISPMainMgr.class).getInMobiKey(), null, null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Only "reward" and "interstitial" give an adapter. Each is created once and reused, because
     * it keeps the ready state of its loaded ad across requests.
     */
    public IAdAdapter createAdAdapter(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (type.equals("reward")) {
            if (mRewardAdapter == null) {
                mRewardAdapter = new InmobiRewardAdapter();
            }
            return mRewardAdapter;
        } else if (type.equals("interstitial")) {
            if (mInsAdapter == null) {
                mInsAdapter = new InmobiInterstitialAdapter();
            }
            return mInsAdapter;
        }
        return null;
    }
}
