/*
 * Maps a format name to a new AppLovin adapter, and starts the AppLovin SDK when the factory is
 * constructed.
 */
package com.obsanor.ad.applovin.publish;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.ad.applovin.banner.ApplovinBannerAdapter;
import com.obsanor.ad.applovin.interstitial.ApplovinInterstitialAdapter;
import com.obsanor.ad.applovin.reward.ApplovinRewardAdapter;
import com.obsanor.base.util.LogUtil;

public class ApplovinAdapterFactory {
    public static final String PLATFORM_NAME = "applovin";

    public ApplovinAdapterFactory(Context context) {
        // Any exception from SDK start-up is logged and swallowed, so the factory is still created
        // and can hand out adapters.
        try {
            AppLovinSdk.initializeSdk(context);
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    /**
     * Accepts only "interstitial", "reward" and "banner". An empty or unknown format returns
     * null.
     */
    public IAdAdapter createAdAdapter(String format) {
        // Each call returns a new adapter. Matching is case-sensitive, so "Reward" returns null.
        IAdAdapter adAgent = null;
        if (TextUtils.isEmpty(format)) {
            return null;
        }

        if (format.equals("interstitial")) {
            adAgent = new ApplovinInterstitialAdapter();
        } else if (format.equals("reward")) {
            adAgent = new ApplovinRewardAdapter();
        } else if (format.equals("banner")) {
            adAgent = new ApplovinBannerAdapter();
        }

        return adAgent;
    }

}
