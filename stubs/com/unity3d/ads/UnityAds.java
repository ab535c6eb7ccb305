// Stand-in for the Unity Ads SDK 3.x (com.unity3d.ads:unity-ads), which no registry here serves. No
// ad is fetched or played: load marks the placement ready and tells the listeners at once, and show
// tells them the ad started and finished COMPLETED; callbacks are posted to the main thread like
// the SDK's.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /** Error kinds of the SDK; the stand-in never reports one. */
    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> readyPlacements = new HashSet<>();

    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void load(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (UnityAds.class) {
                    readyPlacements.add(placementId);
                }
                for (IUnityAdsListener listener : copyListeners()) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        synchronized (UnityAds.class) {
            if (!readyPlacements.remove(placementId)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : copyListeners()) {
                    listener.onUnityAdsStart(placementId);
                }
                for (IUnityAdsListener listener : copyListeners()) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static synchronized List<IUnityAdsListener> copyListeners() {
        return new ArrayList<>(listeners);
    }
}
