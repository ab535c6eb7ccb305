package com.obsanor.ad.unity.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.adlogic.adapter.IUniqueAdAdapterEx;

public class UnityInterstitialAdapter implements IUniqueAdAdapterEx {

    public UnityInterstitial mUnityInterstitial;
    public AdLoader mAdLoader;

    public UnityInterstitialAdapter(AdLoader adLoader) {
        mAdLoader = adLoader;
    }

    /**
     * A request with no unit id is dropped and the listener gets no callback. Every request builds
     * a new UnityInterstitial, which adds its own SDK listener. Earlier instances keep theirs until
     * their ad has shown.
     */
    @Override
    public void requestAd(Context context, AdRequestInfo adRequestInfo, IAdAdapter.IAdAdapterListener adAdapterListener) {
        if(adRequestInfo == null || TextUtils.isEmpty(adRequestInfo.getUnitid())){
            return;
        }
        mUnityInterstitial = new UnityInterstitial(adRequestInfo.getUnitid(), adAdapterListener, mAdLoader);
        mUnityInterstitial.loadAd();
    }

    /**
     * The current ad object gets the loader too, so its cache pruning acts on the new loader.
     */
    public void setAdLoader(AdLoader adLoader) {
        mAdLoader = adLoader;
        if(mUnityInterstitial != null) {
            mUnityInterstitial.setAdLoader(adLoader);
        }
    }

}
