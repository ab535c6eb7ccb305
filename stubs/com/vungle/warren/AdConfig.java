// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android), which no registry here
// serves. Play options; the stand-in has none to apply.
package com.vungle.warren;

public class AdConfig {
}
