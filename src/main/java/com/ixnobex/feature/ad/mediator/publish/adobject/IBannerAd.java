/*
 * Banner ad object shown inside a FrameLayout container supplied by the caller and released with
 * destroyAd.
 */
package com.ixnobex.feature.ad.mediator.publish.adobject;

import android.content.Context;
import android.widget.FrameLayout;

public interface IBannerAd extends IAdObject {

    void showAd(Context context, FrameLayout container);

    void destroyAd();
}
