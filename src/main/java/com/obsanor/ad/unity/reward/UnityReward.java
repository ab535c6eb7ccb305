/*
 * Presents one Unity Ads rewarded placement to the mediator as a reward ad object. The constructor
 * subscribes a listener to the SDK and announces success immediately if the placement is already
 * ready. loadAd requests a load and repeats that readiness check. Listener callbacks for this
 * placement become load success, impression and close events, where the close flag says whether
 * the viewer completed the video. isShowing links a showAd call to its start and finish callbacks
 * and is cleared on finish, after which the listener is unregistered.
 */
package com.obsanor.ad.unity.reward;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.obsanor.base.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UnityReward implements IRewardAd {

    public final static String TAG = "UnityReward";
    /**
     * Shared by all instances; when false, the callbacks build no log text.
     */
    public static boolean Is_Write_Log;

    public String mPlacementId;
    public IAdAdapter.IAdAdapterListener mAdAdapterListener;
    public AdLoader mAdLoader;
    /**
     * Set only when showAd actually shows an ad; the start and finish handlers check it.
     */
    private boolean isShowing;

    public UnityReward(String placementId, IAdAdapter.IAdAdapterListener adAdapterListener, AdLoader adLoader) {
        mPlacementId = placementId;
        mAdAdapterListener = adAdapterListener;
        mAdLoader = adLoader;
        // The anonymous listener is a field initialised before this body runs, so it is already
        // assigned here.
        UnityAds.addListener(unityAdsListener);
        // A placement that was ready earlier yields onLoadSuccess during construction, and again
        // from the loadAd that follows in requestAd.
        checkUnityAdReady();
    }

    /**
     * Any placement's events may reach this listener, so each handler first checks the id.
     */
    public IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(final String placementId) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads ready. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            if(isInValidPlacementId(placementId)){
                return;
            }
            // Each ready event for this placement, including repeats, reports success.
            onUnityAdReady();
        }


        @Override
        public void onUnityAdsStart(final String placementId) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads start. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            if(isInValidPlacementId(placementId)){
                // Another placement starting to show triggers a purge of unity entries in the
                // loader's cache whose placements are no longer ready.
                clearUnityAd();
                return;
            }
            // Impressions count only while this instance is showing.
            if(mAdAdapterListener != null && isShowing) {
                mAdAdapterListener.onImpressed(UnityReward.this);
            }
        }

        @Override
        public void onUnityAdsFinish(final String placementId, UnityAds.FinishState state) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads finish. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            // A finish for another placement, or one arriving when this instance has not shown, is
            // ignored.
            if(isInValidPlacementId(placementId) || !isShowing){
                return;
            }
            isShowing = false;
            // Each request builds a new instance, so this one is done once its ad has shown.
            UnityAds.removeListener(this);
            // Only COMPLETED closes with true, marking the reward as earned; SKIPPED, ERROR and
            // any unknown state all close with false.
            if(state == UnityAds.FinishState.COMPLETED){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityReward.this, true);
                }
            } else if(state == UnityAds.FinishState.SKIPPED){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityReward.this, false);
                }
            } else if(state == UnityAds.FinishState.ERROR){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityReward.this, false);
                }
            } else{
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityReward.this, false);
                }
            }
        }


        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, String msg) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(new StringBuilder().append("on unity ads error. ").append(unityAdsError)
                        .append(", msg:").append(msg).append(", real placement id"), mPlacementId, TAG);
            }
            // Error callbacks name no placement, so each registered instance passes every SDK
            // error on as a load error, with the enum ordinal as the code.
            if (mAdAdapterListener != null) {
                mAdAdapterListener.onLoadError(unityAdsError.ordinal(), msg);
            }
        }
    };

    private void checkUnityAdReady(){
        if (UnityAds.isReady(mPlacementId)) {
            onUnityAdReady();
        }


    }

    // Drops unity ads that are no longer ready from the loader's cached ad list
    private void clearUnityAd(){
        try {
            if(mAdLoader == null){
                return;
            }

            Class adLoaderClass = mAdLoader.getClass();
            // The private field is read by reflection; any failure, such as a renamed field, is
            // logged and nothing is removed.
            Field listField = adLoaderClass.getDeclaredField("currentAdObjectList");
            listField.setAccessible(true);
            List<IAdObject> currentAdObjectList = (List<IAdObject>) (listField.get(mAdLoader));

            if(currentAdObjectList != null && !currentAdObjectList.isEmpty()){
                List<IAdObject> needDeleteList = new ArrayList<>();
                for(IAdObject adObject : currentAdObjectList){
                    if("unity".equals(adObject.getAdPlatform())){
                        // The placement id comes from getOriginalAd; an entry for placement "B"
                        // that the SDK no longer reports ready is collected for removal.
                        String id = adObject.getOriginalAd().toString();
                        if(!UnityAds.isReady(id)){
                            needDeleteList.add(adObject);
                        }
                    }
                }
                if(needDeleteList.isEmpty()){
                    return;
                }
                // The cached list is edited in place, and writing it back stores the same object.
                currentAdObjectList.removeAll(needDeleteList);
                listField.set(mAdLoader, currentAdObjectList);
            }
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    private boolean isInValidPlacementId(String placementId){
        // Null and empty ids never match; otherwise the check is an exact string comparison.
        if(TextUtils.isEmpty(placementId) || !placementId.equals(mPlacementId)){
            return true;
        }
        return false;
    }

    private void onUnityAdReady(){
        if(mAdAdapterListener != null){
            // The listener receives a new list containing just this object.
            List<IAdObject> adObjectList = new ArrayList<>();
            adObjectList.add(this);
            mAdAdapterListener.onLoadSuccess(adObjectList);
        }
    }

    @Override
    public Object getOriginalAd() {
        // Returning the placement id lets clearUnityAd query the SDK's readiness for cached
        // entries.
        return mPlacementId;
    }

    @Override
    public String getAdPlatform() {
        return "unity";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getFormat() {
        return "reward";
    }

    @Override
    public String getDsp() {
        return "";
    }

    @Override
    public ExtraParams getExtraParams() {
        return null;
    }

    @Override
    public String getAdPackageName() {
        return "";
    }

    public void loadAd() {

        UnityAds.load(mPlacementId);

        // If the placement is not yet ready, onUnityAdsReady reports success later.
        if (UnityAds.isReady(mPlacementId)) onUnityAdReady();
    }

    public void setAdLoader(AdLoader adLoader) {
        mAdLoader = adLoader;
    }


    @Override
    public void showAd(Activity activity) {
        // Shows only a ready placement; otherwise the call does nothing and no callback follows.
        if (UnityAds.isReady(mPlacementId)) {
            isShowing = true;
            UnityAds.show(activity, mPlacementId);
        }
    }

}
