/*
 * Initializes the Vungle SDK when constructed and hands out one cached adapter per ad format. The
 * constructor fetches the app id from the main manager service and starts initialization, which
 * completes through a callback. Until it completes, the ad objects' loadAd calls skip loading.
 * createAdAdapter maps a format string to the reward or interstitial adapter, creating each on
 * first use and returning the same instance afterwards, so all requests of a format share that
 * adapter's ready list.
 */
package com.obsanor.ad.vungle.publish;

import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.base.publish.ISPService;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.obsanor.ad.vungle.interstitial.VungleInterstitialAdapter;
import com.obsanor.ad.vungle.reward.VungleRewardAdapter;
import com.obsanor.base.RunTime;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;

public class VungleAdsAdapterFactory {
    /**
     * Returned by getAdPlatform of both ad objects to identify this network.
     */
    public static final String PLATFORM_NAME = "vungle";
    public IAdAdapter mInsAdapter;
    public IAdAdapter mRewardAdapter;

    public static final String TAG = "VungleAdsAdapterFactory";

    public VungleAdsAdapterFactory(Context context) {
        String vungleAppId = ISPService.getService(ISPMainMgr.class).getVungleKey();
        try {
            // The callback only logs, and only in debug builds; nothing else reacts to success or
            // failure.
            Vungle.init(vungleAppId, context, new InitCallback() {
                @Override
                public void onSuccess() {
                    if (RunTime.isDebug) {
                        LogUtil.i(TAG, "onSuccess");
                    }
                }

                @Override
                public void onError(VungleException exception) {
                    if (RunTime.isDebug) {
                        LogUtil.i(TAG, "onError :" + exception.getMessage());
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Returns null for a null or empty type and for any type other than "reward" or
     * "interstitial". Matching is exact and case-sensitive, so "Reward" yields null.
     */
    public IAdAdapter createAdAdapter(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        IAdAdapter adAdapter = null;
        switch (type) {
            case "reward":
                adAdapter = getRewardAdapter();
                break;
            case "interstitial":
                adAdapter = getInsAdapter();
                break;
            default:
                break;
        }
        return adAdapter;
    }

    private IAdAdapter getRewardAdapter() {
        // Lazy creation keeps one adapter per factory. Its ready list must persist across requests
        // for repeat loads to be suppressed.
        if (mRewardAdapter == null) {
            mRewardAdapter = new VungleRewardAdapter();
        }
        return mRewardAdapter;
    }

    private IAdAdapter getInsAdapter() {
        if (mInsAdapter == null) {
            mInsAdapter = new VungleInterstitialAdapter();
        }
        return mInsAdapter;
    }
}
