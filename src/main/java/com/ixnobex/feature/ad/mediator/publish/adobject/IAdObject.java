/*
 * Common view of a loaded ad, exposing its platform, DSP, format, package and action strings, its
 * extra parameters and the wrapped ad object. The constants give the format strings for banner,
 * native, native banner, interstitial and reward.
 */
package com.ixnobex.feature.ad.mediator.publish.adobject;

import com.ixnobex.feature.ad.mediator.publish.ExtraParams;

public interface IAdObject {

   public static final String AD_FORMAT_BANNER = "banner";
   public static final String AD_FORMAT_NATIVE = "native";
   public static final String AD_FORMAT_NATIVE_BANNER = "native_banner";
   public static final String AD_FORMAT_INTERSTITIAL = "interstitial";
   public static final String AD_FORMAT_REWARD = "reward";

    String getAdPlatform();

    String getDsp();

    String getFormat();

    String getAdPackageName();

    String getAction();

    ExtraParams getExtraParams();

    Object getOriginalAd();
}
