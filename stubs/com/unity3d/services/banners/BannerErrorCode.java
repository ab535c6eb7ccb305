// Stand-in for the Unity Ads SDK 3.x (com.unity3d.ads:unity-ads), which no registry here serves.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN,
    NATIVE_ERROR,
    WEBVIEW_ERROR,
    NO_FILL
}
