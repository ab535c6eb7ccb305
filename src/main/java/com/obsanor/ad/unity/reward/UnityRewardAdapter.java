package com.obsanor.ad.unity.reward;

import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.adlogic.adapter.IUniqueAdAdapterEx;

public class UnityRewardAdapter implements IUniqueAdAdapterEx {

    public UnityReward mUnityReward;
    public AdLoader mAdLoader;

    public UnityRewardAdapter(AdLoader adLoader) {
        mAdLoader = adLoader;
    }

    /**
     * A request with no unit id returns without a listener callback. Each valid request creates a
     * new UnityReward with its own SDK listener, and earlier ones stay registered until their ad
     * has shown.
     */
    @Override
    public void requestAd(Context context, AdRequestInfo adRequestInfo, IAdAdapter.IAdAdapterListener adAdapterListener) {
        if(adRequestInfo == null || TextUtils.isEmpty(adRequestInfo.getUnitid())){
            return;
        }
        mUnityReward = new UnityReward(adRequestInfo.getUnitid(), adAdapterListener, mAdLoader);
        mUnityReward.loadAd();
    }

    /**
     * The loader is forwarded to the live ad object so that its cache pruning uses the new loader.
     */
    public void setAdLoader(AdLoader adLoader) {
        mAdLoader = adLoader;
        if(mUnityReward != null) {
            mUnityReward.setAdLoader(adLoader);
        }
    }

}
