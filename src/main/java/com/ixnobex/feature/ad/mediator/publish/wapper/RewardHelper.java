/*
 * Manages rewarded ads per placement id through static maps of loaders, string load states,
 * pending load listeners and reward callbacks. Callers register an AdLoadListener with
 * setRewardListener and then call loadAd. Later, showAd takes the ready ad, shows it and stores a
 * Runnable, which the loader's close callback runs only when a reward was earned. Network
 * availability is checked before loading and is used to label failures as no_network or no_fill in
 * the AdStatUtil logs.
 */
package com.ixnobex.feature.ad.mediator.publish.wapper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.publish.IAdLoader;
import com.ixnobex.feature.ad.mediator.publish.ISPAdManager;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;
import com.ixnobex.feature.ad.mediator.util.AdStatUtil;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.library.base.CommonEnv;

import java.util.HashMap;
import java.util.Map;

public class RewardHelper {

    public static final String NO_LOAD = "no_load";
    public static final String LOADING = "loading";
    public static final String LOADED = "loaded";

    public static Map<String, IAdLoader> sAdLoaderMap = new HashMap<>();
    public static Map<String, String> sAdStatusMap = new HashMap<>();
    public static Map<String, AdLoadListener> sLoadListenerMap = new HashMap<>();
    public static Map<String, Runnable> sRewardCallbackMap = new HashMap<>();

    public static ISPAdManager sAdManager = ISPService.getService(ISPAdManager.class);

    /**
     * Takes no listener itself, so only a listener registered earlier through setRewardListener is
     * notified. A placement that is LOADING or LOADED returns without notifying anyone.
     */
    public static void loadAd(final String placeId) {
        AdStatUtil.logHelperAction("ad_reward_prepare", "start", placeId);
        String status = sAdStatusMap.get(placeId);
        if (TextUtils.equals(status, LOADING) || TextUtils.equals(status, LOADED)) {
            return;
        }
        // With no network, no loader is created and the status is left as it was, so a later call
        // can retry. Any waiting listener is told false.
        if (!isNetworkAvailable()) {
            AdLoadListener listener = sLoadListenerMap.get(placeId);
            if (listener != null) {
                sLoadListenerMap.remove(placeId);
                listener.onLoadFinish(false);
            }
            AdStatUtil.logHelperAction("ad_reward_prepare", "fail", placeId, "no_network");
            return;
        }
        IAdLoader loader = sAdLoaderMap.get(placeId);
        if (loader == null) {
            // The loader is built with the host application's context and cached in a static map,
            // so it outlives any single Activity.
            Context context = ISPService.getService(ISPHostApp.class).getApplicationContext();
            loader = sAdManager.createAdLoader(context, placeId);
            if (loader == null) {
                return;
            }
            loader.setListener(new IAdLoader.IAdLoadedListener() {
                @Override
                public void onLoadError(int errCode, String errMsg) {
                    sAdStatusMap.put(placeId, NO_LOAD);
                    // The network is checked again when the failure arrives, so the log can tell a
                    // lost connection apart from an empty fill.
                    String errorMsg = isNetworkAvailable() ? "no_fill": "no_network";
                    AdStatUtil.logHelperAction("ad_reward_prepare", "fail", placeId, errorMsg);
                    AdLoadListener listener = sLoadListenerMap.get(placeId);
                    if (listener != null) {
                        sLoadListenerMap.remove(placeId);
                        listener.onLoadFinish(false);
                    }
                }

                @Override
                public void onLoadSuccess() {
                    sAdStatusMap.put(placeId, LOADED);
                    AdStatUtil.logHelperAction("ad_reward_prepare", "suc", placeId);
                    AdLoadListener listener = sLoadListenerMap.get(placeId);
                    if (listener != null) {
                        sLoadListenerMap.remove(placeId);
                        listener.onLoadFinish(true);
                    }
                }

                @Override
                public void onClicked(IAdObject adObject) {

                }

                @Override
                public void onAdClosed(IAdObject adObject, boolean reward) {
                    Runnable runnable = sRewardCallbackMap.get(placeId);
                    if (runnable != null) {
                        if (reward) {
                            runnable.run();
                        }
                        sRewardCallbackMap.remove(placeId);
                    }
                }
            });
            sAdLoaderMap.put(placeId, loader);
        }
        sAdStatusMap.put(placeId, LOADING);
        loader.loadAd();
    }

    public static void showAd(Activity activity, String placeId) {
        showAd(activity, placeId, null);
    }
    public static void showAd(Activity activity, String placeId, Runnable callback) {
        AdStatUtil.logHelperAction("ad_reward_show", "start", placeId);
        String status = sAdStatusMap.get(placeId);
        // A switch on a null String throws NullPointerException, so a placement with no status yet
        // is mapped to NO_LOAD first.
        if (status == null) {
            status = NO_LOAD;
        }
        switch (status) {
            case NO_LOAD: {
                String errorMsg = isNetworkAvailable()? "no_fill": "no_network";
                AdStatUtil.logHelperAction("ad_reward_show", "fail", placeId, errorMsg);
                break;
            }
            case LOADING: {
                AdStatUtil.logHelperAction("ad_reward_show", "fail", placeId, "loading");
                break;
            }
            case LOADED: {
                // The status goes back to NO_LOAD before the ad is taken, so the placement needs
                // another loadAd before it can show again. The callback is stored only when the ad
                // is an IRewardAd, and only after showAd has been called on it.
                sAdStatusMap.put(placeId, NO_LOAD);
                IAdLoader loader = sAdLoaderMap.get(placeId);
                if (loader != null) {
                    IAdObject obj = loader.getAd();
                    if (obj instanceof IRewardAd) {
                        ((IRewardAd) obj).showAd(activity);
                        sRewardCallbackMap.put(placeId, callback);
                    }
                    AdStatUtil.logHelperAction("ad_reward_show", "suc", placeId);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false for a placement that has never been loaded, because it has no status entry
     * yet. isLoaded and isLoading behave the same way for such an id.
     */
    public static boolean isNoAd(String placeId) {
        return TextUtils.equals(sAdStatusMap.get(placeId), NO_LOAD);
    }

    public static boolean isLoaded(String placeId) {
        return TextUtils.equals(sAdStatusMap.get(placeId), LOADED);
    }

    public static boolean isLoading(String placeId) {
        return TextUtils.equals(sAdStatusMap.get(placeId), LOADING);
    }

    public static void setRewardListener(String placeId, AdLoadListener listener) {
        sLoadListenerMap.put(placeId, listener);
    }

    /**
     * Drops both the pending load listener and the reward callback for this id, so a later load
     * result or ad close finds nothing to call.
     */
    public static void clearListener(String placeId) {
        sLoadListenerMap.remove(placeId);
        sRewardCallbackMap.remove(placeId);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) CommonEnv.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as unavailable.
        return ni != null && ni.isAvailable();
    }
}
