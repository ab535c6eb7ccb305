/*
 * Wraps one loaded AdMob unified native ad and renders it into a caller-supplied NativeAdView.
 * show moves the template view tagged ad_native under a new UnifiedNativeAdView, registers and
 * fills each asset view the template contains, and only then attaches the ad. The ad_close view
 * reports a close to the listener and to the host view. The adapter's click callback reaches the
 * host through mAdView, which show sets. destroy releases the underlying ad.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixnobex.feature.ad.mediator.adapter.R;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.INativeAd;

public class AdMobNativeAd implements INativeAd {
    /**
     * Set by show and read by the loader's click callback to notify the host view; it stays null
     * until show gets past its checks.
     */
    public NativeAdView mAdView;
    /**
     * Receives close events from the ad_close view.
     */
    public IAdAdapter.IAdAdapterListener listener;
    public UnifiedNativeAd originalAd;

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getAdPackageName() {
        return null;
    }

    @Override
    public String getAdPlatform() {
        return "admob";
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public ExtraParams getExtraParams() {
        return null;
    }

    @Override
    public String getFormat() {
        return "native";
    }

    @Override
    public UnifiedNativeAd getOriginalAd() {
        return this.originalAd;
    }

    /**
     * Both arguments come from the load callback, which only builds this object when the listener
     * is non-null.
     */
    public AdMobNativeAd(UnifiedNativeAd unifiedNativeAd, IAdAdapter.IAdAdapterListener iAdAdapterListener) {
        this.originalAd = unifiedNativeAd;
        this.listener = iAdAdapterListener;
    }

    @Override
    public void show(Context context, NativeAdView nativeAdView) {
        // Any null argument makes show a no-op, and so does a template without an ad_native view.
        if (this.originalAd != null && context != null && nativeAdView != null) {
            this.mAdView = nativeAdView;
            View adNativeView = nativeAdView.findViewById(R.id.ad_native);
            if (adNativeView != null) {
                // Clears the host and the template's own parent so adNativeView is detached;
                // adding a view that still has a parent throws, so this must happen before the
                // addView calls below.
                nativeAdView.removeAllViews();
                ViewGroup viewGroup = (ViewGroup) adNativeView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
                // The wrapper takes the template as its child and itself becomes the host's only
                // child, so the tree is host, then wrapper, then template.
                unifiedNativeAdView.addView(adNativeView);
                nativeAdView.addView(unifiedNativeAdView);
                // Assets are registered and filled first, and setNativeAd is called last with
                // those views already in place.
                populateUnifiedNativeAdView(context, nativeAdView, unifiedNativeAdView);
                unifiedNativeAdView.setNativeAd(this.originalAd);
            }
        }
    }

    @Override
    public void destroy() {
        // Copying to a local keeps the null check and the call on the same reference.
        UnifiedNativeAd unifiedNativeAd = this.originalAd;
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    /**
     * Looks up each optional asset view by id inside the wrapper and skips any id the template
     * lacks, so a template may carry any subset of assets. Each found view is registered with the
     * wrapper, then filled or hidden depending on whether the ad supplies that asset.
     */
    private void populateUnifiedNativeAdView(Context context, final NativeAdView nativeAdView, UnifiedNativeAdView unifiedNativeAdView) {
        // The media view is created here rather than taken from the template, and it replaces
        // whatever the ad_media frame held.
        FrameLayout frameLayout = unifiedNativeAdView.findViewById(R.id.ad_media);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            MediaView mediaView = new MediaView(context);
            // The media fills the ad_media frame in both directions.
            frameLayout.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            unifiedNativeAdView.setMediaView(mediaView);
        }
        TextView headlineView = unifiedNativeAdView.findViewById(R.id.ad_headline);
        if (headlineView != null) {
            unifiedNativeAdView.setHeadlineView(headlineView);
            headlineView.setText(this.originalAd.getHeadline());
        }
        TextView bodyView = unifiedNativeAdView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            unifiedNativeAdView.setBodyView(bodyView);
        }
        TextView callToActionView = unifiedNativeAdView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            unifiedNativeAdView.setCallToActionView(callToActionView);
        }
        ImageView iconView = unifiedNativeAdView.findViewById(R.id.ad_app_icon);
        if (iconView != null) {
            unifiedNativeAdView.setIconView(iconView);
        }
        TextView priceView = unifiedNativeAdView.findViewById(R.id.ad_price);
        if (priceView != null) {
            unifiedNativeAdView.setPriceView(priceView);
        }
        RatingBar ratingBar = unifiedNativeAdView.findViewById(R.id.ad_stars);
        if (ratingBar != null) {
            unifiedNativeAdView.setStarRatingView(ratingBar);
        }
        TextView storeView = unifiedNativeAdView.findViewById(R.id.ad_store);
        if (storeView != null) {
            unifiedNativeAdView.setStoreView(storeView);
        }
        TextView advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser);
        if (advertiserView != null) {
            unifiedNativeAdView.setAdvertiserView(advertiserView);
        }
        // Closing passes false as the second argument to onAdClosed, then lets the host view
        // react.
        View closeView = unifiedNativeAdView.findViewById(R.id.ad_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdMobNativeAd.this.listener.onAdClosed(AdMobNativeAd.this, false);
                    nativeAdView.onAdClose();
                }
            });
        }
        if (bodyView != null) {
            if (this.originalAd.getBody() == null) {
                // Missing text assets become INVISIBLE, which keeps their layout space so the
                // template does not shift.
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(this.originalAd.getBody());
            }
        }
        if (callToActionView != null) {
            if (this.originalAd.getCallToAction() == null) {
                callToActionView.setVisibility(View.INVISIBLE);
            } else {
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setText(this.originalAd.getCallToAction());
            }
        }
        if (iconView != null) {
            if (this.originalAd.getIcon() == null) {
                // A missing icon is GONE instead, so it frees its space.
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(this.originalAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        if (priceView != null) {
            if (this.originalAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(this.originalAd.getPrice());
            }
        }
        if (storeView != null) {
            if (this.originalAd.getStore() == null) {
                storeView.setVisibility(View.INVISIBLE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(this.originalAd.getStore());
            }
        }
        // The star rating is a Double; floatValue converts it for RatingBar, e.g. 4.5 becomes
        // 4.5f.
        if (ratingBar != null) {
            if (this.originalAd.getStarRating() == null) {
                ratingBar.setVisibility(View.INVISIBLE);
            } else {
                ratingBar.setRating(this.originalAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }
        }
        if (advertiserView != null) {
            if (this.originalAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
                // This early return only skips the advertiser text, which is the last asset
                // handled.
                return;
            }
            advertiserView.setText(this.originalAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }
    }
}
