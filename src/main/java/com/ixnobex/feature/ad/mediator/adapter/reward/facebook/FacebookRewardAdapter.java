/*
 * Requests Facebook rewarded videos for the mediator and acts as the SDK listener itself.
 * requestAd creates the ad, registers this object as its listener, wraps the ad in a
 * FacebookReward and loads it. Each SDK callback then reports to the stored mediator listener with
 * that wrapper. Load results are also recorded through FacebookAdUtils.
 */
package com.ixnobex.feature.ad.mediator.adapter.reward.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.ixnobex.feature.ad.mediator.adapter.utils.FacebookAdUtils;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.ArrayList;

public class FacebookRewardAdapter implements IAdAdapter, RewardedVideoAdListener {

    /**
     * Both fields are replaced on each request that is not skipped, so one adapter instance tracks
     * only its latest ad.
     */
    public FacebookReward mFacebookReward;

    public IAdAdapterListener mAdAdapterListener;

    @Override
    public void requestAd(Context context, AdRequestInfo request, IAdAdapterListener listener) {
        if (FacebookAdUtils.skipLoadFbAd()) {
            AdLog.i("FacebookAdUtils", "skipLoadFbAd -> format:Reward, id:" + request.getUnitid());
            // On a skip, the fields stay unchanged and no SDK request is made; the listener at
            // once gets code 9.
            listener.onLoadError(9, "skip load current ad");
        } else {
            mAdAdapterListener = listener;
            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, request.getUnitid());
            rewardedVideoAd.setAdListener(this);
            // The wrapper exists before loadAd is called, so mFacebookReward is already set when
            // onAdLoaded reports it.
            mFacebookReward = new FacebookReward(rewardedVideoAd);
            rewardedVideoAd.loadAd();
        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        ArrayList<IAdObject> arrayList = new ArrayList<>();
        arrayList.add(mFacebookReward);
        mAdAdapterListener.onLoadSuccess(arrayList);
        FacebookAdUtils.recordFbLoadSuccess();
    }

    @Override
    public void onAdClicked(Ad ad) {
        mAdAdapterListener.onClicked(mFacebookReward);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        mAdAdapterListener.onImpressed(mFacebookReward);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        mAdAdapterListener.onLoadError(adError.getErrorCode(), adError.getErrorMessage());
        FacebookAdUtils.recordFbLoadFail(adError.getErrorCode());
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is reported as a close with the reward flag true, and onRewardedVideoClosed
        // reports again with false, so the listener can receive two close calls for one view.
        mAdAdapterListener.onAdClosed(mFacebookReward, true);
    }

    @Override
    public void onRewardedVideoClosed() {
        mAdAdapterListener.onAdClosed(mFacebookReward, false);
    }

}
