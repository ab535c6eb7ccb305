/*
 * Wraps one AppLovin interstitial zone as a mediator ad object. Loading asks the AppLovin ad
 * service for the next ad in the zone, stores it and reports this object to the adapter listener.
 * Showing renders that stored ad through a dialog created up front. isLoadFinish and isSkip
 * together decide whether callbacks that arrive after a result has been reported are ignored, and
 * clicks, impressions and closes go to the same listener that got the load result.
 */
package com.obsanor.ad.applovin.interstitial;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.ad.applovin.publish.ApplovinAdapterFactory;
import com.obsanor.base.util.LogUtil;
import com.obsanor.config.AdConfigLogic;

import java.util.ArrayList;

public class ApplovinInterstitial implements IAdInterstitial {
    public static final LogUtil.Tag TAG = new LogUtil.Tag("ApplovinIns");

    public IAdAdapter.IAdAdapterListener iAdAdapterListener;
    public String unitId;

    /**
     * Created once in the constructor and reused for every show.
     */
    public AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Set only on a reported load success, and showAd does nothing while it is null.
     */
    public AppLovinAd loadAd;

    /**
     * Set to true once a success or error has been reported, and reset at the start of each new
     * load.
     */
    public boolean isLoadFinish = false;
    public boolean isSkip;

    public ApplovinInterstitial(Context mContext, String unitId, IAdAdapter.IAdAdapterListener iAdAdapterListener) {
        this.iAdAdapterListener = iAdAdapterListener;
        this.unitId = unitId;
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext);
        // Read once per object, so a config change affects only objects created afterwards.
        isSkip = AdConfigLogic.isApplovinSkip();
        LogUtil.Print.i(TAG, "isApplovinSkip:" + isSkip);
    }

    @Override
    public String getAdPlatform() {
        return ApplovinAdapterFactory.PLATFORM_NAME;
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    /**
     * Loads with the host application's context rather than an activity.
     */
    @Override
    public void loadAd() {
        loadAd(ISPService.getService(ISPHostApp.class).getApplicationContext());
    }

    @Override
    public void showAd(Context context) {
        // Listeners are installed just before each show, so their callbacks always report this
        // object.
        if (loadAd != null) {
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    iAdAdapterListener.onClicked(ApplovinInterstitial.this);
                }
            });
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    iAdAdapterListener.onImpressed(ApplovinInterstitial.this);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // An interstitial close is always reported with false, while the reward ad can
                    // pass the SDK's playback flag here.
                    iAdAdapterListener.onAdClosed(ApplovinInterstitial.this, false);
                }
            });
            interstitialAd.showAndRender(loadAd);
        }
    }


    @Override
    public Object getOriginalAd() {
        return loadAd;
    }

    public void loadAd(Context mContext) {
        isLoadFinish = false;
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAdForZoneId(unitId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // With skipping on, any callback after a result has been reported is dropped. For
                // example, an error that arrives after onLoadSuccess produces no onLoadError. With
                // skipping off, later callbacks are reported again.
                if (isLoadFinish && isSkip) {
                    return;
                }
                // If the dialog says nothing is ready, the ad is neither stored nor reported and
                // isLoadFinish stays false, so a later callback can still report.
                if (interstitialAd != null && interstitialAd.isAdReadyToDisplay()) {
                    loadAd = appLovinAd;
                    ArrayList<IAdObject> adObjectList = new ArrayList<>();
                    adObjectList.add(ApplovinInterstitial.this);
                    iAdAdapterListener.onLoadSuccess(adObjectList);
                    isLoadFinish = true;
                }
            }

            @Override
            public void failedToReceiveAd(int i) {
                if (isLoadFinish && isSkip) {
                    return;
                }
                iAdAdapterListener.onLoadError(i, "Applovin error");
                isLoadFinish = true;
            }
        });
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
