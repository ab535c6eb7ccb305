/*
 * Serves rewarded ad requests from the mediation layer and tracks which placement ids have had a
 * load reported. Each requestAd creates a new VungleReward, sets the listener and this adapter on
 * it, then starts the load. The ad objects read and update the list through hasAdReady, onAdReady
 * and removeAdReady, so every request through this adapter shares it.
 */
package com.obsanor.ad.vungle.reward;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;

import java.util.ArrayList;
import java.util.List;

public class VungleRewardAdapter implements IAdAdapter {

    @Override
    public void requestAd(Context context, AdRequestInfo adRequestInfo, IAdAdapter.IAdAdapterListener listener) {
        VungleReward vungleReward = getVungleReward(context, adRequestInfo);
        vungleReward.setAdAdapterListener(listener);
        vungleReward.setAdAdatper(this);
        vungleReward.loadAd();
    }

    public VungleReward getVungleReward(Context context, AdRequestInfo adRequestInfo) {
        final VungleReward vungleReward = new VungleReward(context, adRequestInfo.getUnitid(), adRequestInfo.getRequestParams(), adRequestInfo.getReqId());
        return vungleReward;
    }

    // Placement ids that have already been reported as loaded
    public final List<String> mRewardReadyControl = new ArrayList<>();

    /**
     * The empty check is a shortcut; contains alone would give the same false result.
     */
    public boolean hasAdReady(String unit) {
        if (mRewardReadyControl.isEmpty()) {
            return false;
        }
        return mRewardReadyControl.contains(unit);
    }

    /**
     * Keeps each id at most once, so one removeAdReady is enough to clear it.
     */
    public void onAdReady(String unit) {
        if (!mRewardReadyControl.contains(unit)) {
            mRewardReadyControl.add(unit);
        }
    }

    /**
     * Removing an id that is not present leaves the list unchanged.
     */
    public void removeAdReady(String unit) {
        mRewardReadyControl.remove(unit);
    }
}
