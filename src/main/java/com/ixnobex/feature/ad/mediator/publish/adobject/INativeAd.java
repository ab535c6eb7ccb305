/*
 * Native ad object rendered into a NativeAdView and released through destroy.
 */
package com.ixnobex.feature.ad.mediator.publish.adobject;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.NativeAdView;

public interface INativeAd extends IAdObject {

    void show(Context context, NativeAdView adView);

    void destroy();
}
