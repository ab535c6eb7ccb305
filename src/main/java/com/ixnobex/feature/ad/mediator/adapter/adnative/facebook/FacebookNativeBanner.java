/*
 * Wraps a loaded Audience Network NativeBannerAd as the mediator's INativeAd so that a host
 * NativeAdView can display it. show pulls the ad_native layout out of the host and wraps it in a
 * NativeAdLayout. populateNativeAdView then fills the headline, body, call-to-action, icon and
 * ad-choices slots and registers them with the SDK. Unlike the full native wrapper, it has no
 * separate image icon: a MediaView in the icon slot serves as the icon. The adapter creates
 * instances on load and reads mAdView to forward clicks to the host.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.ixnobex.feature.ad.mediator.adapter.R;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeBanner implements INativeAd {
    /**
     * Gets onAdClosed when the ad_close view is tapped.
     */
    public IAdAdapter.IAdAdapterListener listener;
    public NativeBannerAd originalAd;
    /**
     * Set by show once its context, host and SDK ad are present; the adapter's click callback uses
     * it to reach the host view.
     */
    public NativeAdView mAdView;

    public FacebookNativeBanner(NativeBannerAd nativeBannerAd, IAdAdapter.IAdAdapterListener listener) {
        originalAd = nativeBannerAd;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (originalAd != null) {
            // Unregistering first releases the views bound at registration before the SDK ad is
            // destroyed.
            originalAd.unregisterView();
            originalAd.destroy();
        }
    }


    @Override
    public void show(Context context, NativeAdView adView) {
        // Missing input makes show a silent no-op, and so does a host lacking an ad_native view,
        // though mAdView is already set by then.
        if (originalAd == null || context == null || adView == null) {
            return;
        }
        this.mAdView = adView;
        View inflatedView = adView.findViewById(R.id.ad_native);
        if (inflatedView == null) {
            return;
        }
        // Detaching is needed because a view can have only one parent; clearing the host frees a
        // direct child, and clearing the parent frees one nested deeper.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) inflatedView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        // The SDK expects its views inside a NativeAdLayout, which becomes the host's only child.
        NativeAdLayout adContainer = new NativeAdLayout(context);
        adContainer.addView(inflatedView);
        adView.addView(adContainer);

        populateNativeAdView(context, adView, adContainer);
    }

    @Override
    public NativeBannerAd getOriginalAd() {
        return originalAd;
    }

    @Override
    public String getAdPlatform() {
        return "facebook";
    }

    @Override
    public ExtraParams getExtraParams() {
        // These four getters return null for this network, so callers must handle null.
        return null;
    }

    @Override
    public String getDsp() {
        return null;
    }

    @Override
    public String getAdPackageName() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getFormat() {
        // "native_banner" separates this format from the full native wrapper's "native".
        return "native_banner";
    }

    private void populateNativeAdView(Context context, final NativeAdView nativeAdView, NativeAdLayout adContainer) {
        // Unregister last ad
        originalAd.unregisterView();
        ViewGroup adChoicesContainer;
        MediaView nativeAdIcon = null;
        // The MediaView created in this slot is the banner's icon; without the slot it stays null,
        // is not clickable, and null is registered as the icon.
        FrameLayout fl_adIcon = adContainer.findViewById(R.id.ad_icon_container);

        // Add the icon media view
        if (fl_adIcon != null) {
            fl_adIcon.removeAllViews();
            nativeAdIcon = new MediaView(context);
            fl_adIcon.addView(nativeAdIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }


        TextView nativeAdTitle = adContainer.findViewById(R.id.ad_headline);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.ad_body);
        // Despite its name, the view with id ad_call_to_action receives the call-to-action text
        // below.
        TextView sponsoredLabel = adContainer.findViewById(R.id.ad_call_to_action);
        adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        View adClose = adContainer.findViewById(R.id.ad_close);
        // Close reports to the listener first, with false, and then to the host view.
        if (adClose != null) {
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClosed(FacebookNativeBanner.this, false);
                    nativeAdView.onAdClose();
                }
            });
        }

        // Setting the Text
        if (nativeAdTitle != null) {
            // A missing headline collapses with GONE, while a missing body or call-to-action uses
            // INVISIBLE so the row keeps its size.
            if (originalAd.getAdHeadline() == null) {
                nativeAdTitle.setVisibility(View.GONE);
            } else {
                nativeAdTitle.setVisibility(View.VISIBLE);
                nativeAdTitle.setText(originalAd.getAdHeadline());
            }
        }
        if (nativeAdSocialContext != null) {
            if (originalAd.getAdBodyText() == null) {
                nativeAdSocialContext.setVisibility(View.INVISIBLE);
            } else {
                nativeAdSocialContext.setVisibility(View.VISIBLE);
                nativeAdSocialContext.setText(originalAd.getAdBodyText());
            }
        }
        if (sponsoredLabel != null) {
            if (originalAd.getAdCallToAction() == null) {
                sponsoredLabel.setVisibility(View.INVISIBLE);
            } else {
                sponsoredLabel.setVisibility(View.VISIBLE);
                sponsoredLabel.setText(originalAd.getAdCallToAction());
            }
        }

        // Add adChoices icon
        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            // The options view is tied to this ad and its container; clearing the slot first keeps
            // repeated shows from stacking icons.
            AdOptionsView adOptionsView = new AdOptionsView(context, originalAd, adContainer);
            adChoicesContainer.addView(adOptionsView);
        }

        // Register the clickable views to the SDK
        List<View> clickableViews = new ArrayList<>();
        // Headline, call-to-action, body and icon take clicks; the close and options views stay
        // out of the list.
        if (nativeAdTitle != null) {
            clickableViews.add(nativeAdTitle);
        }
        if (sponsoredLabel != null) {
            clickableViews.add(sponsoredLabel);
        }
        if (nativeAdSocialContext != null) {
            clickableViews.add(nativeAdSocialContext);
        }
        if (nativeAdIcon != null) {
            clickableViews.add(nativeAdIcon);
        }
        // The banner form takes the MediaView as its icon view with no separate image view, and
        // starts the impression and click callbacks the adapter forwards.
        originalAd.registerViewForInteraction(adContainer, nativeAdIcon, clickableViews);
    }

}
