/*
 * Serves an AdMob interstitial request in one of two ways. When the extra data marks it as a fake
 * full ad, the request goes to FakeAdmobInterstitial, which loads a native ad. Otherwise a real
 * interstitial is loaded and its callbacks are relayed to the listener.
 */
package com.ixnobex.feature.ad.mediator.adapter.interstitial.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.ixnobex.feature.ad.mediator.adapter.utils.JsonParser;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

import java.util.ArrayList;
import java.util.List;

public class AdMobInterstitialAdapter implements IAdAdapter {

	public void requestAd(Context context, AdRequestInfo requestInfo, final IAdAdapterListener listener) {
		if (JsonParser.isFakeFullAd(requestInfo.getExtra())) {
			// The fake object reports to the listener itself; nothing more is done here.
			FakeAdmobInterstitial ad = new FakeAdmobInterstitial(context, requestInfo, listener);
			ad.loadAd();
		} else {
			final AdMobInterstitial interstitial = new AdMobInterstitial(context, requestInfo.getUnitid());
			AdListener adListener = new AdListener() {
				// Set only in onAdLoaded; the other callbacks pass whatever it holds, which is
				// null until a load succeeds.
				private IAdObject adObject = null;

				@Override
				public void onAdLoaded() {
					adObject = interstitial;
					List<IAdObject> adObjects = new ArrayList<>();
					adObjects.add(interstitial);
					listener.onLoadSuccess(adObjects);
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					listener.onLoadError(errorCode, "admob Interstitial failed");
				}

				@Override
				public void onAdOpened() {
					// An impression is counted when the interstitial opens on screen.
					listener.onImpressed(adObject);
				}

				@Override
				public void onAdClicked() {
					listener.onClicked(adObject);
				}

				@Override
				public void onAdClosed() {
					listener.onAdClosed(adObject, false);
				}
			};
			// The listener is attached before loadAd so that load results reach it.
			interstitial.mInterstitialAd.setAdListener(adListener);
			interstitial.loadAd();
		}
	}

}
