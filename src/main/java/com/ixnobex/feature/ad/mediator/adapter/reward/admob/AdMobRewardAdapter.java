/*
 * Loads an AdMob rewarded ad for the mediator. requestAd wraps a new RewardedAd in an AdmobReward
 * together with show-time callbacks, then starts the load with a separate load callback. Both
 * callbacks report through the listener in mAdAdapterListener and refer to the wrapper in
 * mAdmobReward.
 */
package com.ixnobex.feature.ad.mediator.adapter.reward.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

import java.util.ArrayList;

public class AdMobRewardAdapter implements IAdAdapter {

    /**
     * Overwritten by each requestAd call, and callbacks read this field, so callbacks from an
     * earlier request on the same adapter reach the latest listener.
     */
    public IAdAdapterListener mAdAdapterListener;

    public AdmobReward mAdmobReward;

    @Override
    public void requestAd(Context context, AdRequestInfo request, IAdAdapterListener listener) {
        mAdAdapterListener = listener;
        RewardedAd rewardedAd = new RewardedAd(context, request.getUnitid());
        // These show callbacks are stored in the wrapper and take effect only when
        // AdmobReward.showAd passes them to the SDK.
        mAdmobReward = new AdmobReward(rewardedAd, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                mAdAdapterListener.onImpressed(mAdmobReward);
            }

            @Override
            public void onRewardedAdClosed() {
                mAdAdapterListener.onAdClosed(mAdmobReward, false);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Earning the reward is reported as a close with the reward flag true, while
                // onRewardedAdClosed also reports a close with false, so one rewarded showing can
                // produce two close calls.
                mAdAdapterListener.onAdClosed(mAdmobReward, true);
            }

        });
        // The load uses a default request with no extra targeting.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                ArrayList<IAdObject> arrayList = new ArrayList<>();
                arrayList.add(mAdmobReward);
                mAdAdapterListener.onLoadSuccess(arrayList);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Only the numeric code comes from the SDK; the message text is fixed.
                mAdAdapterListener.onLoadError(errorCode, "Admob Rewarded failed");
            }
        });
    }
}
