// Stand-in for the Google Mobile Ads SDK 19.x API (com.google.android.gms:play-services-ads), which
// no registry here serves. Options have no effect on the stand-in's ads.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setMediaAspectRatio(int ratio) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
