/*
 * Contract for loading and handing out ads of one placement, as returned by the manager's
 * createAdLoader; results come back through the listener given to setListener.
 */
package com.ixnobex.feature.ad.mediator.publish;

import androidx.annotation.Nullable;

import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

public interface IAdLoader {
    void loadAd();
    void loadAd(@Nullable RequestParams params);
    IAdObject getAd();
    boolean hasAd();
    boolean isLoading();
    boolean shouldLoad();
    IAdObject getAdWithoutRemove();
    void setListener(IAdLoadedListener iAdLoadedListener);
    interface IAdLoadedListener{
        void onLoadSuccess();
        void onLoadError(int errorCode, String errorMsg);
        void onClicked(IAdObject adNative);
        void onAdClosed(IAdObject adObject, boolean isClick);
    }
}
