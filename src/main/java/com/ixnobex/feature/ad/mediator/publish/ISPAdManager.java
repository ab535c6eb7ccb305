/*
 * Entry contract for the ad manager: initialise it, then check placements or create loaders.
 */
package com.ixnobex.feature.ad.mediator.publish;

import android.content.Context;

public interface ISPAdManager {

    IAdLoader createAdLoader(Context appContext, String placementId);
    boolean havePlacement(String placementId);
    void initAd(AdConfig config);
}
