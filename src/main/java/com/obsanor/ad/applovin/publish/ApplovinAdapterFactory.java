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

    /**
     * If SDK initialization fails, the failure is only logged. The factory is still built and
     * still hands out adapters.
     */
    public ApplovinAdapterFactory(Context context) {
        try {
            AppLovinSdk.initializeSdk(context);
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    /**
     * Accepts only "interstitial", "reward" and "banner". An empty or unknown task type returns
     * null.
     */
    public IAdAdapter createAdAdapter(String task_ty) {
        IAdAdapter adAgent = null;
        if (TextUtils.isEmpty(task_ty)) {
            return null;
        }

        if (task_ty.equals("interstitial")) {
            adAgent = new ApplovinInterstitialAdapter();
        } else if (task_ty.equals("reward")) {
            adAgent = new ApplovinRewardAdapter();
        } else if (task_ty.equals("banner")) {
            adAgent = new ApplovinBannerAdapter();
        }

        return adAgent;
    }

}
