// Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.android:audience-network-sdk),
// which no registry here serves. Container a native ad is bound in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
