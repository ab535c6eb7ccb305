// Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.android:audience-network-sdk),
// which no registry here serves. Banner sizes; the stand-in's banner is an empty view whatever the
// size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
