/*
 * Adapts a Facebook rewarded video to the mediator's reward ad interface. The caller creates and
 * loads the SDK ad, and this wrapper only shows it and reports fixed labels.
 */
package com.ixnobex.feature.ad.mediator.adapter.reward.facebook;

import android.app.Activity;

import com.facebook.ads.RewardedVideoAd;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;

public class FacebookReward implements IRewardAd{

    public RewardedVideoAd mRewardedVideoAd;

    public FacebookReward(RewardedVideoAd rewardedVideoAd) {
        mRewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public Object getOriginalAd() {
        return mRewardedVideoAd;
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is unused because the Facebook show call takes none; nothing
        // happens if the ad is null or not yet loaded.
        if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getAdPackageName() {
        return "";
    }

    @Override
    public String getAdPlatform() {
        return "facebook";
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public ExtraParams getExtraParams() {
        return null;
    }

    @Override
    public String getFormat() {
        return "reward";
    }
}
