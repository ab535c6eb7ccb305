/*
 * Serves interstitial requests from the mediation layer and keeps the list of placement ids whose
 * load was already reported. Each requestAd builds a fresh VungleIns, sets the listener and this
 * adapter on it, then starts the load. The ad objects call hasAdReady, onAdReady and
 * removeAdReady, so one list is shared by every request made through this adapter.
 */
package com.obsanor.ad.vungle.interstitial;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;

import java.util.ArrayList;
import java.util.List;

public class VungleInterstitialAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, AdRequestInfo adRequestInfo, IAdAdapter.IAdAdapterListener listener) {
        VungleIns vungleInterstitial = getVungleInterstitial(context, adRequestInfo);
        vungleInterstitial.setAdAdapterListener(listener);
        vungleInterstitial.setAdAdapter(this);
        vungleInterstitial.loadAd();
    }

    private VungleIns getVungleInterstitial(Context context, AdRequestInfo adRequestInfo) {
        final VungleIns vungleInterstitial = new VungleIns(context, adRequestInfo.getUnitid(), adRequestInfo.getRequestParams(), adRequestInfo.getReqId());
        return vungleInterstitial;
    }

    // Placement ids that have already been reported as loaded
    public final List<String> mRewardReadyControl = new ArrayList<>();

    /**
     * The empty check is only a shortcut, since contains would also return false on an empty list.
     */
    public boolean hasAdReady(String unit) {
        if (mRewardReadyControl.isEmpty()) {
            return false;
        }
        return mRewardReadyControl.contains(unit);
    }

    /**
     * Adds an id at most once, so a single removeAdReady clears it.
     */
    public void onAdReady(String unit) {
        if (!mRewardReadyControl.contains(unit)) {
            mRewardReadyControl.add(unit);
        }
    }

    public void removeAdReady(String unit) {
        mRewardReadyControl.remove(unit);
    }
}
