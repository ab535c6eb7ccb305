/*
 * Presents an AdMob native ad through the interstitial interface. loadAd requests a native ad via
 * AdMobNativeAdAdapter.AdMobRequest, keeps the first native result and reports this wrapper to the
 * original listener in its place. showAd then opens FullAdActivity with that native ad. Every
 * inner event is re-sent with this object as the ad, so callers only ever see the interstitial
 * wrapper.
 */
package com.ixnobex.feature.ad.mediator.adapter.interstitial.admob;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.adapter.activity.FullAdActivity;
import com.ixnobex.feature.ad.mediator.adapter.adnative.admob.AdMobNativeAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter.IAdAdapterListener;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.publish.adobject.INativeAd;
import com.ixnobex.feature.ad.mediator.util.AdLog;

import java.util.List;

public class FakeAdmobInterstitial implements IAdInterstitial {

	public Context mContext;
	public AdRequestInfo mAdRequestInfo;
	public IAdAdapterListener mAdapterListener;
	/**
	 * Set only by a successful load; getOriginalAd returns it, so the original ad is a native ad,
	 * not an interstitial.
	 */
	public INativeAd mNativeAd;

	public FakeAdmobInterstitial(Context context, AdRequestInfo info, IAdAdapterListener listener) {
		mContext = context;
		mAdRequestInfo = info;
		mAdapterListener = listener;
	}

	 public Object getOriginalAd(){
		return mNativeAd;
	 }

	public void loadAd() {
		AdMobNativeAdAdapter.AdMobRequest request = new AdMobNativeAdAdapter.AdMobRequest();
		request.request(mContext, mAdRequestInfo, new IAdAdapterListener() {
			@Override
			public void onLoadSuccess(List<IAdObject> ads) {
				// For a null or empty result this returns without notifying mAdapterListener, so
				// the caller gets neither success nor error.
				if (ads == null || ads.isEmpty()) {
					return ;
				}
				IAdObject adObject = ads.get(0);
				// Only the first element is checked; if it is not an INativeAd, no callback is
				// made either.
				if (adObject instanceof INativeAd) {
					mNativeAd = (INativeAd) adObject;
					// The received list is reused: its contents are replaced by this wrapper, e.g.
					// [nativeAd] becomes [this], so the listener gets exactly one element.
					ads.clear();
					ads.add(FakeAdmobInterstitial.this);
					mAdapterListener.onLoadSuccess(ads);
				}
			}

			@Override
			public void onLoadError(int errorCode, String msg) {
				// Error code and message are passed on unchanged.
				mAdapterListener.onLoadError(errorCode, msg);
			}

			@Override
			public void onClicked(IAdObject ad) {
				mAdapterListener.onClicked(FakeAdmobInterstitial.this);
			}

			@Override
			public void onImpressed(IAdObject ad) {
				mAdapterListener.onImpressed(FakeAdmobInterstitial.this);
			}

			@Override
			public void onAdClosed(IAdObject ad, boolean rewardVerify) {
				// The reward flag from the inner request is forwarded as is.
				mAdapterListener.onAdClosed(FakeAdmobInterstitial.this, rewardVerify);
			}
		});
	}

	public void showAd(Context context) {
		AdLog.i("FakeAdmob", "showAd");
		// Passes mNativeAd, which is still null if no load has succeeded.
		FullAdActivity.start(context, mNativeAd);
	}


	public String getFormat(){
		return "interstitial";
	}

	public ExtraParams getExtraParams(){
		return null;
	}

	public String getAction(){
		return "";
	}

	public String getDsp(){
		return "";
	}

	public String getAdPlatform(){
		return "admob";
	}

	public String getAdPackageName(){
		return "";
	}

}
