/*
 * Wraps one AppLovin rewarded zone as a mediator reward ad. Construction starts the load at once,
 * so creating the object is the request. Loading builds a fresh incentivized interstitial for the
 * unit id, preloads it, and reports this object to the listener once the SDK says it is ready to
 * display. Showing plays that ad on the given activity and forwards impression, click and close
 * events, with the playback flag carried on the close event. Each listener call is guarded against
 * a null listener.
 */
package com.obsanor.ad.applovin.reward;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;
import com.obsanor.ad.applovin.publish.ApplovinAdapterFactory;
import com.obsanor.base.util.LogUtil;
import com.obsanor.config.AdConfigLogic;

import java.util.ArrayList;

public class ApplovinReward implements IRewardAd {
    public static final LogUtil.Tag TAG = new LogUtil.Tag("ApplovinRew");

    public IAdAdapter.IAdAdapterListener mAdAdapterListener;
    public AppLovinIncentivizedInterstitial myIncent;
    public String mUnitId;

    public boolean isLoadFinish = false;
    public boolean isSkip;

    public ApplovinReward(Context context, String unitId, IAdAdapter.IAdAdapterListener adAdapterListener) {
        mAdAdapterListener = adAdapterListener;
        mUnitId = unitId;
        // The load begins before isSkip is read from config, so until the next line runs isSkip
        // keeps its default false.
        loadAd(context);
        isSkip = AdConfigLogic.isApplovinSkip();
        LogUtil.Print.i(TAG, "isApplovinSkip:" + isSkip);
    }


    @Override
    public void showAd(Activity activity) {
        // Does nothing unless a loaded ad is ready, so a call before a load success is ignored
        // without notice.
        if (myIncent != null && myIncent.isAdReadyToDisplay()) {
            myIncent.show(activity, null, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(ApplovinReward.this, b);
                    }
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onImpressed(ApplovinReward.this);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(ApplovinReward.this, false);
                    }
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onClicked(ApplovinReward.this);
                    }
                }
            });
        }
    }

    @Override
    public String getAdPlatform() {
        return ApplovinAdapterFactory.PLATFORM_NAME;
    }

    @Override
    public String getFormat() {
        return "reward";
    }


    public void loadAd(Context context) {
        isLoadFinish = false;
        // Each load replaces myIncent, so getOriginalAd and showAd use the most recently created
        // one.
        myIncent = AppLovinIncentivizedInterstitial.create(mUnitId, AppLovinSdk.getInstance(context));
        myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Same skip rule as the interstitial: with isSkip on, once a success or error has
                // been reported, further callbacks are ignored until loadAd runs again and resets
                // isLoadFinish.
                if (isLoadFinish && isSkip) {
                    return;
                }
                // Without a listener nothing is reported and isLoadFinish stays false.
                if (mAdAdapterListener != null && myIncent != null && myIncent.isAdReadyToDisplay()) {
                    ArrayList<IAdObject> adObjectList = new ArrayList<>();
                    adObjectList.add(ApplovinReward.this);
                    mAdAdapterListener.onLoadSuccess(adObjectList);
                    isLoadFinish = true;
                }
            }

            @Override
            public void failedToReceiveAd(int i) {
                if (isLoadFinish && isSkip) {
                    return;
                }
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onLoadError(i, "Applovin RewardAd error");
                    isLoadFinish = true;
                }
            }
        });
    }

    /**
     * Returns the incentivized interstitial wrapper rather than the AppLovin ad delivered to
     * adReceived.
     */
    @Override
    public Object getOriginalAd() {
        return myIncent;
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public String getAdPackageName() {
        return "";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public ExtraParams getExtraParams() {
        return null;
    }
}
