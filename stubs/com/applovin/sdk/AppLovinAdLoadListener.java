// Stand-in for the AppLovin SDK 9.x public API (com.applovin:applovin-sdk), which no registry here
// serves.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
