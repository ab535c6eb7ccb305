// Stand-in for the AppLovin SDK 9.x public API (com.applovin:applovin-sdk), which no registry here
// serves. An ad handed out by the SDK; the stand-in's ads carry nothing to show.
package com.applovin.sdk;

public interface AppLovinAd {
}
