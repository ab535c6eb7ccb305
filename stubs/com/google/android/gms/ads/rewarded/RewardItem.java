// Stand-in for the Google Mobile Ads SDK 19.x API (com.google.android.gms:play-services-ads), which
// no registry here serves. The reward granted when a rewarded ad completes.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
