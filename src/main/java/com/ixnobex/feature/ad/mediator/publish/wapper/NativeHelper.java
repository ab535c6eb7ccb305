/*
 * Keeps one ad loader per placement id in static maps and tracks each placement's state as
 * NO_LOAD, LOADING or LOADED, so callers can preload an ad and fetch it later by id. loadAd
 * creates and caches the loader on first use, marks the placement LOADING and starts the load. The
 * listener set up in createLoader moves the state to LOADED, or back to NO_LOAD on error, and
 * passes the outcome to any AdLoadListener waiting for that id. getAd hands out the ready ad and
 * resets the state to NO_LOAD so that the next loadAd fetches a fresh one.
 */
package com.ixnobex.feature.ad.mediator.publish.wapper;

import com.ixnobex.feature.ad.mediator.publish.IAdLoader;
import com.ixnobex.feature.ad.mediator.publish.ISPAdManager;
import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.util.AdStatUtil;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.library.base.CommonEnv;

import java.util.HashMap;
import java.util.Map;

public class NativeHelper {

    public static final int NO_LOAD = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;

    /**
     * All three maps are keyed by placement id and shared by every caller. A placement has no
     * status entry until its first load starts.
     */
    public static Map<String, IAdLoader> sAdLoaderMap = new HashMap<>();
    public static Map<String, Integer> sAdStatusMap = new HashMap<>();
    public static Map<String, AdLoadListener> sLoadListenerMap = new HashMap<>();

    public static ISPAdManager sAdManager = ISPService.getService(ISPAdManager.class);

    public static void loadAd(final String placeId) {
        loadAd(placeId, null, null);
    }

    public static void loadAd(final String placeId, final RequestParams requestParams) {
        loadAd(placeId, requestParams, null);
    }

    public static void loadAd(final String placeId, final AdLoadListener listener) {
        loadAd(placeId, null, listener);
    }

    /**
     * The listener is registered before the state check, so a call made while a load is running is
     * still told the result when it ends. A later listener for the same id replaces an earlier
     * one.
     */
    public static void loadAd(final String placeId, final RequestParams requestParams, AdLoadListener listener) {
        AdStatUtil.logHelperAction("ad_native_prepare", "start", placeId);
        if (listener != null) {
            sLoadListenerMap.put(placeId, listener);
        }
        Integer status = sAdStatusMap.get(placeId);
        // Only NO_LOAD or a missing entry starts a load. For LOADED, the listener is unregistered
        // and answered at once with true. For LOADING, the method returns and the stored listener
        // waits for the loader callback.
        if (status != null && status != NO_LOAD) {
            if (status == LOADED && listener != null) {
                sLoadListenerMap.remove(placeId);
                listener.onLoadFinish(true);
            }
            return;
        }

        IAdLoader loader = sAdLoaderMap.get(placeId);
        if (loader == null) {
            loader = createLoader(placeId);
            if (loader == null) {
                return;
            }
            sAdLoaderMap.put(placeId, loader);
        }
        // The status is set to LOADING before the load starts, so calls made while it runs return
        // early at the state check.
        sAdStatusMap.put(placeId, LOADING);
        loader.loadAd(requestParams);
        AdStatUtil.logHelperAction("ad_native_prepare", "start_load", placeId);
    }

    /**
     * Each callback looks up the AdLoadListener by id when the result arrives and removes it
     * before calling it, so each registered listener is called at most once.
     */
    public static IAdLoader createLoader(final String placeId) {
        IAdLoader loader = sAdManager.createAdLoader(CommonEnv.getContext(), placeId);
        if (loader != null) {
            loader.setListener(new IAdLoader.IAdLoadedListener() {
                @Override
                public void onLoadError(int errCode, String errMsg) {
                    sAdStatusMap.put(placeId, NO_LOAD);
                    AdLoadListener listener = sLoadListenerMap.get(placeId);
                    if (listener != null) {
                        sLoadListenerMap.remove(placeId);
                        listener.onLoadFinish(false);
                    }
                    AdStatUtil.logHelperAction("ad_native_prepare", "fail", placeId);
                }

                @Override
                public void onLoadSuccess() {
                    sAdStatusMap.put(placeId, LOADED);
                    AdLoadListener listener = sLoadListenerMap.get(placeId);
                    if (listener != null) {
                        sLoadListenerMap.remove(placeId);
                        listener.onLoadFinish(true);
                    }
                    AdStatUtil.logHelperAction("ad_native_prepare", "suc", placeId);
                }

                @Override
                public void onClicked(IAdObject adObject) {

                }

                @Override
                public void onAdClosed(IAdObject adObject, boolean reward) {

                }
            });
        }

        return loader;
    }

    public static boolean hasAd(final String placeId) {
        IAdLoader loader = sAdLoaderMap.get(placeId);
        if (loader != null) {
            return loader.hasAd();
        }
        return false;
    }

    /**
     * The status is reset to NO_LOAD only when an ad is returned. When none is available the state
     * is left unchanged, and the log records whether a load was still running or nothing was
     * filled.
     */
    public static IAdObject getAd(final String placeId) {
        AdStatUtil.logHelperAction("ad_native_show", "start", placeId);
        IAdObject obj = null;
        IAdLoader loader = sAdLoaderMap.get(placeId);
        if (loader != null) {
             obj = loader.getAd();
        }
        if (obj != null) {
            sAdStatusMap.put(placeId, NO_LOAD);
            AdStatUtil.logHelperAction("ad_native_show", "suc", placeId);
        } else {
            Integer status = sAdStatusMap.get(placeId);
            if (status != null && status == LOADING) {
                AdStatUtil.logHelperAction("ad_native_show", "fail", placeId, "loading");
            } else {
                AdStatUtil.logHelperAction("ad_native_show", "fail", placeId, "no_fill");
            }
        }
        return obj;
    }

    public static void removeListener(String placeId) {
        sLoadListenerMap.remove(placeId);
    }
}
