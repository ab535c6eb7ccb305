// Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.android:audience-network-sdk),
// which no registry here serves. See NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView,
                                           List<View> clickableViews) {
        onViewRegistered();
    }
}
