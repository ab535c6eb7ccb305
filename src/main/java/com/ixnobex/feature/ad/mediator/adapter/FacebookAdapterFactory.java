/*
 * Builds Audience Network ad adapters by format name. The constructor initializes the Audience
 * Network SDK. After that, createAdAdapter returns a new adapter for each recognised format string
 * and null for anything else.
 */
package com.ixnobex.feature.ad.mediator.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.ixnobex.feature.ad.mediator.adapter.adnative.facebook.FacebookNativeAdAdapter;
import com.ixnobex.feature.ad.mediator.adapter.adnative.facebook.FacebookNativeBannerAdapter;
import com.ixnobex.feature.ad.mediator.adapter.banner.facebook.FacebookBannerAdapter;
import com.ixnobex.feature.ad.mediator.adapter.interstitial.facebook.FacebookInterstitialAdapter;
import com.ixnobex.feature.ad.mediator.adapter.reward.facebook.FacebookRewardAdapter;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;

public class FacebookAdapterFactory {
    public static final String PLATFORM_NAME = "facebook";

    public FacebookAdapterFactory(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Unlike the AdMob factory, native_banner gets its own adapter here, so each of the five
     * format strings maps to a distinct class. Null and empty input return null before the switch,
     * which would otherwise throw on null.
     */
    public IAdAdapter createAdAdapter(String format) {
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        // 65535 stays set when no case matches and falls through every check to the final null
        // return; for example "Native" with a capital letter returns null.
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
        if (c == 0) {
            return new FacebookNativeAdAdapter();
        }
        if (c == 1) {
            return new FacebookNativeBannerAdapter();
        }
        if (c == 2) {
            return new FacebookBannerAdapter();
        }
        if (c == 3) {
            return new FacebookInterstitialAdapter();
        }
        if (c != 4) {
            return null;
        }
        return new FacebookRewardAdapter();
    }
}
