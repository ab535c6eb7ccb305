// Stand-in for the Facebook Audience Network SDK 5.x (com.facebook.android:audience-network-sdk),
// which no registry here serves. Common type of the SDK's ad objects, handed back in every listener
// callback.
package com.facebook.ads;

public interface Ad {
}
