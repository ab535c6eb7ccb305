/*
 * Loads InMobi interstitials for the mediator and allows only one loaded ad to be waiting at a
 * time. requestAd refuses new requests while mInsReadyControl holds any unit id. Otherwise it
 * builds an InmobiIns, attaches an SDK listener that forwards load, impression, click and close
 * events to the mediator listener, and starts the load. A successful load records the unit id. An
 * impression, a display failure, or dismissal of the current ad clears the list, which lets
 * requestAd load again.
 */
package com.obsanor.ad.inmobi.interstitial;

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

public class InmobiInterstitialAdapter implements IAdAdapter {
    public static final boolean isPrintLog = false;
    public static final String TAG = "InmobiInterstitialAdapter";
    /**
     * Holds the unit id of the latest request. The load-success callback reads this field rather
     * than its own request, so a newer request changes which id an earlier ad records.
     */
    public String mUid;

    // 默认没有ins
    public final List<String> mInsReadyControl = new ArrayList<>();
    /**
     * Holds the wrapper from the latest request, so the dismissal of an older ad does not clear
     * readiness.
     */
    private InmobiIns mCurrentIns;

    public InmobiInterstitialAdapter() {

    }

    @Override
    public void requestAd(Context context, final AdRequestInfo adRequestInfo,
            final IAdAdapterListener adAdapterListener) {
        // The ready check runs before the null check, so while an ad is ready even a null request
        // gets the "ad is ready" error, with an empty uid in the message.
        if (!mInsReadyControl.isEmpty()) {
            String uId = adRequestInfo != null ? adRequestInfo.getUnitid() : "";
            if (adAdapterListener != null) {
                adAdapterListener.onLoadError(-1, "requestAd -> InMobi ad is ready. uid:" + uId);
            }
            return;
        }

        if (adRequestInfo == null) {
            if (adAdapterListener != null) {
                adAdapterListener
                        .onLoadError(-1, "requestAd -> InMobi adRequestInfo is null.");
            }
            return;
        }

        // The order matters: the listener call creates the SDK object, so calling loadAd before it
        // would find a null object and do nothing.
        final InmobiIns ins = getInMobInterstitial(context, adRequestInfo);
        mCurrentIns = ins;
        mUid = adRequestInfo.getUnitid();
        ins.setInterstitialAdEventListener(
                new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // The SDK status enum becomes the error code through its ordinal and the
                        // message through its name.
                        adAdapterListener.onLoadError(inMobiAdRequestStatus.getStatusCode().ordinal(),
                                inMobiAdRequestStatus.getStatusCode().name());
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull AdMetaInfo adMetaInfo) {
                        // Readiness is recorded before onLoadSuccess, so a requestAd made from
                        // inside that callback is already refused.
                        onAdReady(mUid);
                        List arr = new ArrayList<>();
                        arr.add(ins);
                        adAdapterListener.onLoadSuccess(arr);
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial,
                            @NonNull AdMetaInfo adMetaInfo) {
                        adAdapterListener.onImpressed(ins);
                        // Readiness is cleared on impression, so a new request can start loading
                        // while this ad is still on screen.
                        removeAdReady();
                    }

                    @Override
                    public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // do nothing
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // A failed display is reported to the mediator as a close with false.
                        removeAdReady();
                        adAdapterListener.onAdClosed(ins, false);
                    }

                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        // Only the current ad's dismissal clears readiness, but every dismissal is
                        // still reported as a close with true.
                        if (mCurrentIns == ins) {
                            removeAdReady();
                        }
                        adAdapterListener.onAdClosed(ins, true);
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial,
                            Map<Object, Object> map) {
                        adAdapterListener.onClicked(ins);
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
                        // do nothing
                    }

                    @Override
                    public void onUserLeftApplication(@NonNull InMobiInterstitial interstitialAd) {
                        // do nothing
                    }
                });
        ins.loadAd();
    }

    /**
     * private method
     */

    private InmobiIns getInMobInterstitial(Context context, AdRequestInfo adRequestInfo) {
        return new InmobiIns(context, adRequestInfo.getUnitid(), adRequestInfo.getRequestParams(),
                adRequestInfo.getReqId());
    }

    /**
     * 用于统计是否有ins准备好
     * @param uId
     */
    private void onAdReady(String uId) {
        // The contains check keeps each unit id at most once, and removeAdReady drops all ids at
        // once.
        if (!mInsReadyControl.contains(uId)) {
            mInsReadyControl.add(uId);
        }
    }

    private void removeAdReady() {
        mInsReadyControl.clear();
    }
}
