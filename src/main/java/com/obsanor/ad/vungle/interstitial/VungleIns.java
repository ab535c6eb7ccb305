/*
 * Wraps one Vungle placement as an interstitial ad object for the mediation layer, forwarding SDK
 * load and play callbacks to a mediation listener. VungleInterstitialAdapter.requestAd builds an
 * instance, sets the listener and the adapter, then calls loadAd. The adapter's ready list is
 * shared state. A successful load is reported only if its placement id is not already in that
 * list, and the id is added after reporting and removed when playback ends or fails. showAd has an
 * effect only after a load, because it does nothing unless the SDK says the placement can play.
 */
package com.obsanor.ad.vungle.interstitial;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.obsanor.ad.vungle.publish.VungleAdsAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class VungleIns implements IAdInterstitial {
    public static final String TAG = "VungleReward";
    public static final boolean isPrintLog = false;
    public final String mUnitId;
    /**
     * Set by the adapter before loadAd. Every callback checks it for null, so an instance without
     * a listener loads and plays without reporting anything.
     */
    public IAdAdapter.IAdAdapterListener mAdAdapterListener;
    public RequestParams mRequestParams;
    public String mReqId;
    /**
     * Holds the shared ready list. When it is null the duplicate-load check is skipped and every
     * load is reported.
     */
    public VungleInterstitialAdapter mInsAdapter;

    public VungleIns(Context context, final String unitId, final RequestParams requestParams, final String reqId) {
        mUnitId = unitId;
        mRequestParams = requestParams;
        mReqId = reqId;
    }

    @Override
    public String getAdPlatform() {
        return VungleAdsAdapterFactory.PLATFORM_NAME;
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public String getFormat() {
        return "interstitial";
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
    public VungleIns getOriginalAd() {
        return this;
    }

    /**
     * Always returns a new object carrying the request id. The request map is attached as the stat
     * map only when both the request params and their map are non-null.
     */
    @Override
    public ExtraParams getExtraParams() {
        ExtraParams params = null;
        if (mRequestParams != null && mRequestParams.getRequestMap() != null) {
            params = new ExtraParams();
            params.setExtraStatMap(mRequestParams.getRequestMap());
            params.setReqId(mReqId);
        } else {
            params = new ExtraParams();
            params.setReqId(mReqId);
        }
        return params;
    }

    @Override
    public void loadAd() {
        // If the SDK is not initialized yet, nothing is loaded and neither success nor error
        // reaches the listener, so the request gets no answer.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(mUnitId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    // A placement already reported as ready is not reported again
                    if (mInsAdapter != null && mInsAdapter.hasAdReady(id)) {
                        return;
                    }
                    // Success is reported before the id is marked ready. For example, the first
                    // load of placement P reports and adds P, and any later load of P stops at the
                    // check above until a play of P ends or fails.
                    if (mAdAdapterListener != null) {
                        List<IAdObject> result = new ArrayList<>();
                        result.add(VungleIns.this);
                        mAdAdapterListener.onLoadSuccess(result);
                    }
                    if (mInsAdapter != null) {
                        mInsAdapter.onAdReady(id);
                    }
                }

                @Override
                public void onError(String id, VungleException throwable) {
                    // Passes the SDK's exception code and message through. The ready list is not
                    // touched on a load failure.
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onLoadError(throwable.getExceptionCode(), throwable.getMessage());
                    }
                }
            });
        }
    }

    public void setAdAdapter(VungleInterstitialAdapter adapter) {
        mInsAdapter = adapter;
    }

    public void setAdAdapterListener(IAdAdapter.IAdAdapterListener listener) {
        mAdAdapterListener = listener;
    }


    @Override
    public void showAd(Context ctx) {
        // When the placement cannot play, no callback runs and the listener hears nothing.
        if (Vungle.canPlayAd(mUnitId)) {
            Vungle.playAd(mUnitId, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onImpressed(VungleIns.this);
                    }
                }

                // Left empty; closing is reported by the three-argument end callback below.
                @Override
                public void onAdEnd(String id) {
                }

                // Clears the ready mark so the next load of this placement is reported again, then
                // closes with the SDK's completed flag.
                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    removeAdReady(id);
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(VungleIns.this, completed);
                    }
                }

                @Override
                public void onAdClick(String id) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onClicked(VungleIns.this);
                    }
                }

                @Override
                public void onAdRewarded(String id) {
                }

                @Override
                public void onAdLeftApplication(String id) {
                }

                @Override
                public void onAdViewed(String id) {
                }

                // A playback error clears the ready mark like a normal end and is reported as a
                // close that did not complete.
                @Override
                public void onError(String id, VungleException throwable) {
                    removeAdReady(id);
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(VungleIns.this, false);
                    }

                }
            });
        }
    }

    /**
     * Delegates to the adapter; does nothing when no adapter was set.
     */
    private void removeAdReady(String id) {
        if (mInsAdapter != null) {
            mInsAdapter.removeAdReady(id);
        }
    }
}
