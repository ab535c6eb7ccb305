/*
 * Reward ad object whose showAd needs an Activity rather than a plain Context.
 */
package com.ixnobex.feature.ad.mediator.publish.adobject;

import android.app.Activity;

public interface IRewardAd extends IAdObject {

    void showAd(Activity activity);
}
