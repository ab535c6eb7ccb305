/*
 * Loads InMobi rewarded ads through the interstitial SDK listener and tells the mediator on close
 * whether the reward was earned. A loaded unit id is recorded in mRewardReadyControl, and requests
 * are refused while it is set. The id stays set through display: isAdDisplayed lets a new request
 * through once the ad has been shown, and requestAd then clears the list itself. onRewardsUnlocked
 * sets isCompleteAd, onAdDisplayed resets it, and onAdDismissed passes it to onAdClosed.
 */
package com.obsanor.ad.inmobi.reward;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InmobiRewardAdapter implements IAdAdapter {

    public static final boolean isPrintLog = false;
    public static final String TAG = "InmobiRewardAdapter";
    public String mUid;
    /**
     * Reset at each impression and set by an unlock, so a close reports true only if a reward was
     * unlocked after the latest impression.
     */
    public boolean isCompleteAd = false;

    // 默认没有reward
    public final List<String> mRewardReadyControl = new ArrayList<>();
    /**
     * True from impression until the current ad is dismissed or the next requestAd runs. While
     * true, it overrides the ready block.
     */
    public boolean isAdDisplayed = false;
    /**
     * Lets dismissal callbacks tell whether they belong to the latest request.
     */
    private InmobiReward mCurrentReward;

    public InmobiRewardAdapter() {

    }

    @Override
    public void requestAd(Context context, final AdRequestInfo adRequestInfo,
            final IAdAdapterListener adAdapterListener) {
        // Trace: loaded but not shown means the list is ["u1"] and the flag is false, so the
        // request is refused. After an impression the flag is true, so the request passes and the
        // stale id is cleared below.
        if (!mRewardReadyControl.isEmpty() && !isAdDisplayed) {
            String uId = adRequestInfo != null ? adRequestInfo.getUnitid() : "";
            if (adAdapterListener != null) {
                adAdapterListener.onLoadError(-1, "requestAd -> InMobi ad is ready. uid:" + uId);
            }
            return;
        }

        if (isAdDisplayed) {
            removeAdReady();
        }
        // The flag is reset before the null check, so a null request after display still clears
        // both the list and the flag before it returns its error.
        isAdDisplayed = false;

        if (adRequestInfo == null) {
            if (adAdapterListener != null) {
                adAdapterListener
                        .onLoadError(-1, "requestAd -> InMobi adRequestInfo is null.");
            }
            return;
        }

        final InmobiReward reward = getInMobiReward(context, adRequestInfo);
        mCurrentReward = reward;
        mUid = adRequestInfo.getUnitid();
        reward.setInterstitialAdEventListener(
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        adAdapterListener.onLoadError(inMobiAdRequestStatus.getStatusCode().ordinal(),
                                inMobiAdRequestStatus.getStatusCode().name());
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull AdMetaInfo adMetaInfo) {
                        // The id is recorded before onLoadSuccess, so a re-request made inside
                        // that callback is refused.
                        onAdReady(mUid);
                        List arr = new ArrayList<>();
                        arr.add(reward);
                        adAdapterListener.onLoadSuccess(arr);
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull AdMetaInfo adMetaInfo) {
                        // Each new impression starts as not completed, so an unlock from an
                        // earlier showing cannot carry over.
                        isCompleteAd = false;
                        isAdDisplayed = true;
                        adAdapterListener.onImpressed(reward);
                    }

                    @Override
                    public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // do nothing
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // A display failure clears readiness but leaves isAdDisplayed unchanged,
                        // and reports the close as not completed.
                        removeAdReady();
                        adAdapterListener.onAdClosed(reward, false);
                    }

                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // Only the current ad resets the flag and the list. Older ads still report
                        // their close.
                        if (mCurrentReward == reward) {
                            isAdDisplayed = false;
                            removeAdReady();
                        }
                        adAdapterListener.onAdClosed(reward, isCompleteAd);
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial,
                            Map<Object, Object> map) {
                        adAdapterListener.onClicked(reward);
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // do nothing
                    }

                    @Override
                    public void onRequestPayloadCreationFailed(
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // do nothing
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial interstitial,
                            Map<Object, Object> map) {
                        isCompleteAd = true;
                    }

                    @Override
                    public void onUserLeftApplication(@NonNull InMobiInterstitial interstitialAd) {
                        // do nothing
                    }
                });
        reward.loadAd();
    }

    /**
     * Builds a fresh InmobiReward for each request from the unit id, params and request id in the
     * request info.
     */
    public InmobiReward getInMobiReward(Context context, AdRequestInfo adRequestInfo) {
        return new InmobiReward(context, adRequestInfo.getUnitid(), adRequestInfo.getRequestParams(),
                adRequestInfo.getReqId());
    }

    /**
     * 用于统计是否有reward准备好
     * @param uId
     */
    private void onAdReady(String uId) {
        // Each unit id is added at most once, and removeAdReady clears them all together.
        if (!mRewardReadyControl.contains(uId)) {
            mRewardReadyControl.add(uId);
        }
    }

    private void removeAdReady() {
        mRewardReadyControl.clear();
    }
}
