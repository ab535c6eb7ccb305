/*
 * Initialises the Unity Ads SDK when the factory is built and then makes ad adapters on demand,
 * one per style string. It keeps the most recent interstitial, reward and banner adapter so that
 * setAdLoader can push a replacement AdLoader down to them. Each adapter in turn forwards that
 * loader to the ad object it created last.
 */
package com.obsanor.ad.unity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.base.publish.ISPService;
import com.unity3d.ads.UnityAds;
import com.obsanor.ad.unity.banner.UnityBannerAdapter;
import com.obsanor.ad.unity.interstitial.UnityInterstitialAdapter;
import com.obsanor.ad.unity.reward.UnityRewardAdapter;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;

public class UnityAdapterFactory {
    public final static String PLATFORM_NAME = "unity";

    public UnityInterstitialAdapter mUnityInterstitialAdapter;
    public UnityRewardAdapter mUnityRewardAdapter;
    public UnityBannerAdapter mUnityBannerAdapter;

    /**
     * A null context skips SDK initialisation entirely, but adapters can still be created
     * afterwards.
     */
    public UnityAdapterFactory(Context context) {
        if (context != null) {
            //初始化sdk
            Activity activity =null;
            // A context that is not an activity, such as the application context, falls back to
            // the top activity supplied by ISPMainMgr.
            if(context instanceof Activity){
                activity = (Activity) context;
            } else {
                activity = ISPService.getService(ISPMainMgr.class).getTopActivity();
            }
            // Any exception from initialisation is logged and swallowed, so construction still
            // completes.
            try {
                UnityAds.initialize(activity,
                        ISPService.getService(ISPMainMgr.class).getUnityIdKey(), false);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Matching is exact and case-sensitive. Null, empty or unknown styles return null. Each call
     * replaces the stored adapter of that style, so only the newest one later receives
     * setAdLoader.
     */
    public IAdAdapter createAdAdapter(String style, AdLoader adLoader) {
        if (TextUtils.isEmpty(style)) {
            return null;
        }

        if (style.equals("interstitial")) {
            mUnityInterstitialAdapter = new UnityInterstitialAdapter(adLoader);
            return mUnityInterstitialAdapter;
        } else if (style.equals("reward")) {
            mUnityRewardAdapter = new UnityRewardAdapter(adLoader);
            return mUnityRewardAdapter;
        } else if (style.equals("banner")) {
            mUnityBannerAdapter = new UnityBannerAdapter(adLoader);
            return mUnityBannerAdapter;
        }
        return null;
    }

    /**
     * Adapters that were never created are skipped.
     */
    public void setAdLoader(AdLoader adLoader) {
        if (mUnityInterstitialAdapter != null) {
            mUnityInterstitialAdapter.setAdLoader(adLoader);
        }
        if (mUnityRewardAdapter != null) {
            mUnityRewardAdapter.setAdLoader(adLoader);
        }
        if (mUnityBannerAdapter != null) {
            mUnityBannerAdapter.setAdLoader(adLoader);
        }
    }
}
