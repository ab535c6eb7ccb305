// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android), which no registry here
// serves. No ad is fetched or played: init succeeds at once, loadAd marks the placement playable
// and reports it loaded, and playAd reports start, viewed, rewarded and a completed end; callbacks
// are posted to the main thread like the SDK's.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> playable = new HashSet<>();
    private static boolean initialized;

    public static void init(String appId, Context context, final InitCallback callback) {
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Vungle.class) {
                    playable.add(placementId);
                }
                callback.onAdLoad(placementId);
            }
        });
    }

    public static synchronized boolean canPlayAd(String placementId) {
        return playable.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        synchronized (Vungle.class) {
            if (!playable.remove(placementId)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
