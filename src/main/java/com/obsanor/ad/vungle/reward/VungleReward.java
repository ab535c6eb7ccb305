/*
 * Wraps one Vungle placement as a rewarded ad object for the mediation layer, forwarding SDK load
 * and play callbacks to a mediation listener. VungleRewardAdapter.requestAd builds an instance,
 * sets the listener and the adapter, then calls loadAd. The adapter's ready list is shared state.
 * A successful load is reported only if its placement id is not already in that list, and the id
 * is added after reporting and removed when the three-argument end callback or a playback error
 * arrives. showAd does nothing unless the SDK says the placement can play, so a load must come
 * first.
 */
package com.obsanor.ad.vungle.reward;

import android.app.Activity;
import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.obsanor.ad.vungle.publish.VungleAdsAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class VungleReward implements IRewardAd {
    public static final String TAG = "VungleReward";
    public static final boolean isPrintLog = false;
    public final String mUnitId;
    /**
     * Set by the adapter before loadAd. Each callback checks it for null, so without it nothing is
     * reported.
     */
    public IAdAdapter.IAdAdapterListener mAdAdapterListener;
    public RequestParams mRequestParams;
    public String mReqId;
    /**
     * Holds the shared ready list. When it is null the duplicate-load check is skipped and every
     * load is reported.
     */
    public VungleRewardAdapter mVungleRewardAdapter;

    public VungleReward(Context context, final String unitId, final RequestParams requestParams, final String reqId) {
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
        return "reward";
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
    public VungleReward getOriginalAd() {
        return this;
    }

    /**
     * Always returns a new object with the request id. The stat map is added only when the request
     * params and their map are both non-null.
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

    public void loadAd() {
        // An uninitialized SDK means no load and no callback, so the listener receives neither
        // success nor error.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(mUnitId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    // A placement already reported as ready is not reported again
                    if (mVungleRewardAdapter != null && mVungleRewardAdapter.hasAdReady(id)) {
                        return;
                    }
                    // Reports first, then marks the id ready. For example, two loads of placement
                    // P before any play yield one success, because the second finds P in the list
                    // and returns.
                    if (mAdAdapterListener != null) {
                        List<IAdObject> result = new ArrayList<>();
                        result.add(VungleReward.this);
                        mAdAdapterListener.onLoadSuccess(result);
                    }
                    if (mVungleRewardAdapter != null) {
                        mVungleRewardAdapter.onAdReady(id);
                    }
                }

                @Override
                public void onError(String id, VungleException
                        throwable) {
                    // Forwards the SDK error code and message. The ready list is left as it is.
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onLoadError(throwable.getExceptionCode(), throwable.getMessage());
                    }
                }
            });
        }
    }

    public void setAdAdapterListener(IAdAdapter.IAdAdapterListener listener) {
        mAdAdapterListener = listener;
    }

    public void setAdAdatper(VungleRewardAdapter adapter) {
        mVungleRewardAdapter = adapter;
    }


    @Override
    public void showAd(final Activity ctx) {
        // If the placement cannot play, the call returns without notifying the listener.
        if (Vungle.canPlayAd(mUnitId)) {
            Vungle.playAd(mUnitId, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onImpressed(VungleReward.this);
                    }
                }

                // Reports a close marked not completed and, unlike the three-argument end
                // callback, leaves the placement in the ready list.
                @Override
                public void onAdEnd(String id) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(VungleReward.this, false);
                    }
                }

                // Removes the ready mark so a new load of this placement is reported, then passes
                // the SDK's completed flag as the close result.
                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    removeAdReady(id);
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(VungleReward.this, completed);
                    }
                }

                @Override
                public void onAdClick(String id) {
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onClicked(VungleReward.this);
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

                // A playback error clears the ready mark and is reported as an incomplete close.
                @Override
                public void onError(String id, VungleException throwable) {
                    removeAdReady(id);
                    if (mAdAdapterListener != null) {
                        mAdAdapterListener.onAdClosed(VungleReward.this, false);
                    }
                }
            });
        }
    }

    /**
     * Delegates to the adapter; does nothing when no adapter was set.
     */
    private void removeAdReady(String id) {
        if (mVungleRewardAdapter != null) {
            mVungleRewardAdapter.removeAdReady(id);
        }
    }
}
