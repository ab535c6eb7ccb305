// Stand-in for the Google Mobile Ads SDK 19.x API (com.google.android.gms:play-services-ads), which
// no registry here serves. A request carries no targeting here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
