// Stand-in for the AppLovin SDK 9.x public API (com.applovin:applovin-sdk), which no registry here
// serves. Reward validation callbacks; the app passes none.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
