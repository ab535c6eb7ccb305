// Stand-in for the Unity Ads SDK 3.x (com.unity3d.ads:unity-ads), which no registry here serves.
// The stand-in's banner is an empty view whatever the size.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
