/*
 * Interstitial ad object that is loaded and then shown in a given Context.
 */
package com.ixnobex.feature.ad.mediator.publish.adobject;

import android.content.Context;

public interface IAdInterstitial extends IAdObject {

    void showAd(Context context);

    void loadAd();
}
