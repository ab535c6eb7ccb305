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

/**
 * Wraps one loaded UnifiedNativeAd and renders it into the host's NativeAdView layout.
 */
public class AdMobNativeAd implements INativeAd {
    public NativeAdView mAdView;
    public IAdAdapter.IAdAdapterListener listener;
    public UnifiedNativeAd originalAd;

    @Override
    public String getAction() {
        // An empty string here, but null from getAdPackageName and getExtraParams, so callers must
        // handle both.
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
     * The listener is used by the close button, so it must be non-null before show is called.
     */
    public AdMobNativeAd(UnifiedNativeAd unifiedNativeAd, IAdAdapter.IAdAdapterListener iAdAdapterListener) {
        this.originalAd = unifiedNativeAd;
        this.listener = iAdAdapterListener;
    }

    @Override
    public void show(Context context, NativeAdView nativeAdView) {
        // Does nothing if the ad, context or target view is missing. mAdView is kept even when the
        // layout has no ad_native child, so click forwarding still reaches the view.
        if (this.originalAd != null && context != null && nativeAdView != null) {
            this.mAdView = nativeAdView;
            View findViewById = nativeAdView.findViewById(R.id.ad_native);
            if (findViewById != null) {
                // ad_native is detached from both its container and its own parent first. A view
                // still attached elsewhere cannot be added to the new UnifiedNativeAdView.
                nativeAdView.removeAllViews();
                ViewGroup viewGroup = (ViewGroup) findViewById.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
                unifiedNativeAdView.addView(findViewById);
                nativeAdView.addView(unifiedNativeAdView);
                populateUnifiedNativeAdView(context, nativeAdView, unifiedNativeAdView);
                // This runs after every asset view is registered in populateUnifiedNativeAdView,
                // so the SDK sees the full set when the ad is bound.
                unifiedNativeAdView.setNativeAd(this.originalAd);
            }
        }
    }

    @Override
    public void destroy() {
        UnifiedNativeAd unifiedNativeAd = this.originalAd;
        if (unifiedNativeAd != null) {
            // Only releases the SDK object. The reference is not cleared, so a later show still
            // passes its null check.
            unifiedNativeAd.destroy();
        }
    }

    /**
     * Every asset view is optional; a layout without a given id simply skips that asset.
     */
    private void populateUnifiedNativeAdView(Context context, final NativeAdView nativeAdView, UnifiedNativeAdView unifiedNativeAdView) {
        FrameLayout frameLayout = (FrameLayout) unifiedNativeAdView.findViewById(R.id.ad_media);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            MediaView mediaView = new MediaView(context);
            // -1, -1 is MATCH_PARENT in both directions, so the media fills the ad_media frame.
            frameLayout.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
            unifiedNativeAdView.setMediaView(mediaView);
        }
        TextView textView = (TextView) unifiedNativeAdView.findViewById(R.id.ad_headline);
        if (textView != null) {
            unifiedNativeAdView.setHeadlineView(textView);
            // The headline is set without a null check, unlike the other text assets.
            textView.setText(this.originalAd.getHeadline());
        }
        TextView textView2 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_body);
        if (textView2 != null) {
            unifiedNativeAdView.setBodyView(textView2);
        }
        TextView textView3 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_call_to_action);
        if (textView3 != null) {
            unifiedNativeAdView.setCallToActionView(textView3);
        }
        ImageView imageView = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_app_icon);
        if (imageView != null) {
            unifiedNativeAdView.setIconView(imageView);
        }
        TextView textView4 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_price);
        if (textView4 != null) {
            unifiedNativeAdView.setPriceView(textView4);
        }
        RatingBar ratingBar = (RatingBar) unifiedNativeAdView.findViewById(R.id.ad_stars);
        if (ratingBar != null) {
            unifiedNativeAdView.setStarRatingView(ratingBar);
        }
        TextView textView5 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_store);
        if (textView5 != null) {
            unifiedNativeAdView.setStoreView(textView5);
        }
        TextView textView6 = (TextView) unifiedNativeAdView.findViewById(R.id.ad_advertiser);
        if (textView6 != null) {
            unifiedNativeAdView.setAdvertiserView(textView6);
        }
        View findViewById = unifiedNativeAdView.findViewById(R.id.ad_close);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the close to the listener with false, then lets the host view react.
                    AdMobNativeAd.this.listener.onAdClosed(AdMobNativeAd.this, false);
                    nativeAdView.onAdClose();
                }
            });
        }
        if (textView2 != null) {
            if (this.originalAd.getBody() == null) {
                // Missing text assets become INVISIBLE (4), which keeps their layout space so the
                // template does not shift.
                textView2.setVisibility(4);
            } else {
                textView2.setVisibility(0);
                textView2.setText(this.originalAd.getBody());
            }
        }
        if (textView3 != null) {
            if (this.originalAd.getCallToAction() == null) {
                textView3.setVisibility(4);
            } else {
                textView3.setVisibility(0);
                textView3.setText(this.originalAd.getCallToAction());
            }
        }
        if (imageView != null) {
            if (this.originalAd.getIcon() == null) {
                // A missing icon is GONE (8) instead, so it frees its space.
                imageView.setVisibility(8);
            } else {
                imageView.setImageDrawable(this.originalAd.getIcon().getDrawable());
                imageView.setVisibility(0);
            }
        }
        if (textView4 != null) {
            if (this.originalAd.getPrice() == null) {
                textView4.setVisibility(4);
            } else {
                textView4.setVisibility(0);
                textView4.setText(this.originalAd.getPrice());
            }
        }
        if (textView5 != null) {
            if (this.originalAd.getStore() == null) {
                textView5.setVisibility(4);
            } else {
                textView5.setVisibility(0);
                textView5.setText(this.originalAd.getStore());
            }
        }
        if (ratingBar != null) {
            if (this.originalAd.getStarRating() == null) {
                ratingBar.setVisibility(4);
            } else {
                ratingBar.setRating(this.originalAd.getStarRating().floatValue());
                ratingBar.setVisibility(0);
            }
        }
        if (textView6 != null) {
            if (this.originalAd.getAdvertiser() == null) {
                textView6.setVisibility(4);
                return;
            }
            textView6.setText(this.originalAd.getAdvertiser());
            textView6.setVisibility(0);
        }
    }
}
