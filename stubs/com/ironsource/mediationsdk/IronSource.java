// Stand-in for the ironSource ad SDK (com.ironsource.sdk:mediationsdk), which no registry here
// serves. The activity lifecycle calls made by com.obsanor.base.ui.BaseActivity tell the SDK the
// host activity paused or resumed, and with no SDK there is nothing to tell. The demand-only calls
// play no ad: a load reports the instance ready at once, and a show of a loaded instance reports
// opened, then (rewarded video) rewarded, then closed. Callbacks go to the one listener per ad
// unit, posted to the main thread like the SDK's.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedRewardedVideos = new HashSet<>();
    private static final Set<String> loadedInterstitials = new HashSet<>();
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static ISDemandOnlyInterstitialListener interstitialListener;

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IronSource.class) {
                    loadedRewardedVideos.add(instanceId);
                }
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }
        });
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return loadedRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        synchronized (IronSource.class) {
            if (!loadedRewardedVideos.remove(instanceId)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                    rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                    rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IronSource.class) {
                    loadedInterstitials.add(instanceId);
                }
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady(instanceId);
                }
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        synchronized (IronSource.class) {
            if (!loadedInterstitials.remove(instanceId)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdOpened(instanceId);
                    interstitialListener.onInterstitialAdClosed(instanceId);
                }
            }
        });
    }
}
