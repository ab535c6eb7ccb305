/*
 * Holds an AdMob rewarded ad together with the callbacks to use when it is shown, and presents it
 * to the mediator as a reward ad labelled admob.
 */
package com.ixnobex.feature.ad.mediator.adapter.reward.admob;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;

public class AdmobReward implements IRewardAd {

    public RewardedAd mRewardedVideoAd;

    public RewardedAdCallback mAdCallback;

    /**
     * Neither argument is checked for null, and showAd dereferences the ad directly.
     */
    public AdmobReward(RewardedAd rewardedVideoAd, RewardedAdCallback callback) {
        mRewardedVideoAd = rewardedVideoAd;
        mAdCallback = callback;
    }

    @Override
    public Object getOriginalAd() {
        return mRewardedVideoAd;
    }

    @Override
    public void showAd(Activity activity) {
        // If the ad has not loaded yet, show is skipped without notifying anyone.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show(activity, mAdCallback);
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
        return "admob";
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
