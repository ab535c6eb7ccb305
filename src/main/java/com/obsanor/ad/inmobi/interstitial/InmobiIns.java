/*
 * Wraps one InMobi interstitial for the mediator. setInterstitialAdEventListener builds the SDK
 * object that loadAd, showAd and getOriginalAd use, so it must be called first; before that,
 * loading and showing do nothing. getExtraParams reports the request id and, when present, the
 * request map for stats.
 */
package com.obsanor.ad.inmobi.interstitial;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InmobiIns implements IAdInterstitial {
    public Context mContext;
    public String mUnitId;
    public RequestParams mRequestParams;
    public String mReqId;
    public InMobiInterstitial mInterstitialAd;

    public InmobiIns(Context context, String uid, RequestParams requestParams, String reqId) {
        mContext = context;
        mUnitId = uid;
        mRequestParams = requestParams;
        mReqId = reqId;
    }

    @Override
    public ExtraParams getExtraParams() {
        // If the params or their request map are missing, only the request id goes into a fresh
        // ExtraParams.
        if (mRequestParams != null && mRequestParams.getRequestMap() != null) {
            ExtraParams extraParams = new ExtraParams();
            extraParams.setExtraStatMap(mRequestParams.getRequestMap());
            extraParams.setReqId(mReqId);

            return extraParams;
        }
        ExtraParams extraParams = new ExtraParams();
        extraParams.setReqId(mReqId);
        return extraParams;
    }

    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        }
    }

    @Override
    public void showAd(Context context) {
        // Showing is silently skipped unless the SDK reports the ad as ready, so a call made
        // before the load succeeds has no effect.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public String getAdPlatform() {
        return "inmobi_sdk";
    }

    @Override
    public String getFormat() {
        return "interstitial";
    }

    /**
     * Action, DSP and package name are not available for this wrapper, so each is reported as an
     * empty string.
     */
    @Override
    public String getAction() {
        return "";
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
    public InMobiInterstitial getOriginalAd() {
        return mInterstitialAd;
    }

    public void setInterstitialAdEventListener(
            InterstitialAdEventListener interstitialAdEventListener) {
        // Each call replaces the SDK object with a new one bound to the given listener. The unit
        // id must parse as a decimal long, so "1234" gives 1234L; a null or non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        mInterstitialAd = new InMobiInterstitial(mContext, Long.parseLong(mUnitId),
                interstitialAdEventListener);

    }
}
