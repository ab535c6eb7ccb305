/*
 * Builds AdMob ad adapters by format name after starting the Mobile Ads SDK. The constructor
 * initializes the SDK and sets the app-wide ad volume once. Each call to createAdAdapter then maps
 * a format string to a new adapter instance.
 */
package com.ixnobex.feature.ad.mediator.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.ixnobex.feature.ad.mediator.adapter.adnative.admob.AdMobNativeAdAdapter;
import com.ixnobex.feature.ad.mediator.adapter.banner.admob.AdMobBannerAdapter;
import com.ixnobex.feature.ad.mediator.adapter.interstitial.admob.AdMobInterstitialAdapter;
import com.ixnobex.feature.ad.mediator.adapter.reward.admob.AdMobRewardAdapter;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;

public class AdMobAdAdapterFactory {
    public static final String PLATFORM_NAME = "admob";

    /**
     * Volume defaults to 0, so ads from a factory built with this constructor play muted.
     */
    public AdMobAdAdapterFactory(Context context) {
        this(context, 0);
    }

    public AdMobAdAdapterFactory(Context context, float volume) {
        MobileAds.initialize(context);
        MobileAds.setAppVolume(volume);
    }

    /**
     * Both native and native_banner map to the same native adapter, and any other string yields
     * null. The empty check comes first because switching on a null String would throw.
     */
    public IAdAdapter createAdAdapter(String format) {
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        // 65535 marks "no match" and leads to the null return; matching is case-sensitive, so
        // "Banner" returns null.
        char c = 65535;
        switch (format) {
            case "banner":
                c = 2;
                break;
            case "native_banner":
                c = 1;
                break;
            case "native":
                c = 0;
                break;
            case "reward":
                c = 4;
                break;
            case "interstitial":
                c = 3;
                break;
            default:
                break;
        }
        if (c != 0 && c != 1) {
            if (c == 2) {
                return new AdMobBannerAdapter();
            }
            if (c == 3) {
                return new AdMobInterstitialAdapter();
            }
            if (c != 4) {
                return null;
            }
            return new AdMobRewardAdapter();
        }
        return new AdMobNativeAdAdapter();
    }
}
