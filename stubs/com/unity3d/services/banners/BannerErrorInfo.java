// Stand-in for the Unity Ads SDK 3.x (com.unity3d.ads:unity-ads), which no registry here serves.
// Why a banner failed; the stand-in's banners never fail.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public BannerErrorCode errorCode;
    public String errorMessage;
}
