// Stand-in for the InMobi SDK 9.x (com.inmobi.monetization:inmobi-ads), which no registry here
// serves.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
