/*
 * Wraps a loaded Audience Network NativeAd as the mediator's INativeAd so that a host NativeAdView
 * can display it. show takes the layout with id ad_native out of the host and wraps it in a
 * NativeAdLayout. populateNativeAdView then fills that layout's text, icon, media and ad-choices
 * slots and registers them with the SDK for impressions and clicks. The adapter's load callback
 * creates each instance, and show stores the host in mAdView so that callback can forward SDK
 * clicks to the view. destroy releases the bound views and then the SDK ad.
 */
package com.ixnobex.feature.ad.mediator.adapter.adnative.facebook;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.ixnobex.feature.ad.mediator.adapter.R;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.NativeAdView;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd implements INativeAd {
    /**
     * Gets onAdClosed when the ad_close view is tapped; the same listener the adapter reports
     * loads, impressions and clicks to.
     */
    public IAdAdapter.IAdAdapterListener listener;
    public NativeAd originalAd;
    /**
     * Null until show has its context, host and SDK ad; the adapter's click callback reads it to
     * call onAdClick on the host.
     */
    public NativeAdView mAdView;

    public FacebookNativeAd(NativeAd nativeAd, IAdAdapter.IAdAdapterListener listener) {
        this.originalAd = nativeAd;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Unregistering first makes the SDK let go of the views bound by
        // registerViewForInteraction before the ad itself is destroyed.
        if (originalAd != null) {
            originalAd.unregisterView();
            originalAd.destroy();
        }
    }


    @Override
    public void show(Context context, NativeAdView adView) {
        // Missing input makes show a silent no-op, and so does a host without an ad_native view,
        // though mAdView is already set by then.
        if (originalAd == null || context == null || adView == null) {
            return;
        }
        this.mAdView = adView;
        View inflatedView = adView.findViewById(R.id.ad_native);
        if (inflatedView == null) {
            return;
        }
        // A view can have only one parent, so the layout must be detached before the new container
        // adopts it. Clearing the host detaches it when it is a direct child; when it sits deeper,
        // getParent is still non-null and that group is cleared too.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) inflatedView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // The SDK expects its ad views inside a NativeAdLayout; the container goes back into the
        // now-empty host as its only child.
        NativeAdLayout adContainer = new NativeAdLayout(context);
        adContainer.addView(inflatedView);
        adView.addView(adContainer);
        populateNativeAdView(context, adView, adContainer);
    }

    private void populateNativeAdView(Context context, final NativeAdView nativeAdView, NativeAdLayout adContainer) {
        // Drops any binding left from an earlier show so the registration at the end starts fresh.
        originalAd.unregisterView();
        MediaView nativeAdIcon = null;
        // A MediaView is made only when the layout has an ad_media slot; otherwise it stays null,
        // is not clickable, and null is passed to the SDK as the media view.
        FrameLayout adMedia = adContainer.findViewById(R.id.ad_media);
        if (adMedia != null) {
            adMedia.removeAllViews();
            nativeAdIcon = new MediaView(context);
            adMedia.addView(nativeAdIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ImageView adAppIcon = adContainer.findViewById(R.id.ad_app_icon);
        TextView adHeadline = adContainer.findViewById(R.id.ad_headline);
        TextView adBody = adContainer.findViewById(R.id.ad_body);
        TextView adCallToAction = adContainer.findViewById(R.id.ad_call_to_action);
        ViewGroup adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        View adClose = adContainer.findViewById(R.id.ad_close);
        // A tap on close reports to the listener first, with false, and then tells the host view.
        if (adClose != null) {
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClosed(FacebookNativeAd.this, false);
                    nativeAdView.onAdClose();
                }
            });
        }

        // Set the Text.
        if (adCallToAction != null) {
            adCallToAction.setText(originalAd.getAdCallToAction());
        }
        // A missing icon or headline collapses with GONE, while a missing body or call-to-action
        // below uses INVISIBLE and keeps its space in the layout.
        if (adAppIcon != null) {
            if (originalAd.getAdIcon() == null) {
                adAppIcon.setVisibility(View.GONE);
            } else {
                adAppIcon.setImageURI(Uri.parse(originalAd.getAdIcon().toString()));
                adAppIcon.setVisibility(View.VISIBLE);
            }
        }
        if (adHeadline != null) {
            if (originalAd.getAdHeadline() == null) {
                adHeadline.setVisibility(View.GONE);
            } else {
                adHeadline.setVisibility(View.VISIBLE);
                adHeadline.setText(originalAd.getAdHeadline());
            }
        }
        if (adBody != null) {
            if (originalAd.getAdBodyText() == null) {
                adBody.setVisibility(View.INVISIBLE);
            } else {
                adBody.setVisibility(View.VISIBLE);
                adBody.setText(originalAd.getAdBodyText());
            }
        }
        // A null call-to-action hides the button but keeps its space; otherwise the text is set
        // again along with visibility.
        if (adCallToAction != null) {
            if (originalAd.getAdCallToAction() == null) {
                adCallToAction.setVisibility(View.INVISIBLE);
            } else {
                adCallToAction.setVisibility(View.VISIBLE);
                adCallToAction.setText(originalAd.getAdCallToAction());
            }
        }

        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            // The options view gets the ad and its NativeAdLayout; clearing the slot first keeps
            // repeated shows from stacking options icons.
            AdOptionsView adOptionsView = new AdOptionsView(context, originalAd, adContainer);
            adChoicesContainer.addView(adOptionsView);
        }

        // Only headline, call-to-action, body and media view go into the click list; the app icon
        // is passed on its own, and the close and options views are not listed.
        List<View> clickableViews = new ArrayList<>();
        if (adHeadline != null) {
            clickableViews.add(adHeadline);
        }
        if (adCallToAction != null) {
            clickableViews.add(adCallToAction);
        }
        if (adBody != null) {
            clickableViews.add(adBody);
        }
        if (nativeAdIcon != null) {
            clickableViews.add(nativeAdIcon);
        }

        // After this binding the SDK raises the impression and click callbacks that the adapter
        // forwards to the listener and to mAdView.
        originalAd.registerViewForInteraction(adContainer, nativeAdIcon, adAppIcon, clickableViews);
    }

    @Override
    public NativeAd getOriginalAd() {
        return originalAd;
    }

    @Override
    public String getAdPlatform() {
        return "facebook";
    }

    @Override
    public ExtraParams getExtraParams() {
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
        return "native";
    }

}
