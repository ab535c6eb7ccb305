/*
 * Wraps one Unity Ads interstitial placement as a mediator ad object. Construction registers an
 * SDK listener and reports success at once if the placement is already ready. loadAd then asks the
 * SDK to load and checks readiness again. SDK callbacks are filtered by placement id and turn into
 * adapter events: ready becomes onLoadSuccess, start becomes onImpressed and finish becomes
 * onAdClosed. The isShowing flag, set only by showAd, gates the impression and close events, so
 * shows of the same placement started elsewhere are ignored.
 */
package com.obsanor.ad.unity.interstitial;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.ExtraParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.base.publish.ISPService;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UnityInterstitial implements IAdInterstitial {

    public final static String TAG = "UnityInterstitial";
    /**
     * Static, so one switch controls logging for every instance; when false, no log message is
     * built at all.
     */
    public static boolean Is_Write_Log;

    public String mPlacementId;
    public IAdAdapter.IAdAdapterListener mAdAdapterListener;
    public AdLoader mAdLoader;
    /**
     * True from a successful showAd until this placement's finish callback clears it.
     */
    private boolean isShowing;

    public UnityInterstitial(String placementId, IAdAdapter.IAdAdapterListener adAdapterListener, AdLoader adLoader) {
        mPlacementId = placementId;
        mAdAdapterListener = adAdapterListener;
        mAdLoader = adLoader;

        // The listener field initialiser has already run before the constructor body, so the
        // reference registered here is not null.
        UnityAds.addListener(unityAdsListener);
        // If the placement is already ready, success is reported here, and the loadAd that
        // requestAd calls next reports it a second time.
        checkUnityAdReady();
    }

    /**
     * Callbacks can name any placement, so each handler compares the id with mPlacementId before
     * acting.
     */
    public IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(final String placementId) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads ready. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            // Ready events for other placements are dropped; every ready event for this placement
            // reports success again.
            if(isInValidPlacementId(placementId)){
                return;
            }
            onUnityAdReady();
        }


        @Override
        public void onUnityAdsStart(final String placementId) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads start. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            if(isInValidPlacementId(placementId)){
                // When a different placement starts showing, unity entries in the loader's cache
                // that are no longer ready are purged.
                clearUnityAd();
                return;
            }
            // Only an ad this instance showed counts as an impression.
            if(mAdAdapterListener != null && isShowing) {
                mAdAdapterListener.onImpressed(UnityInterstitial.this);
            }
        }

        @Override
        public void onUnityAdsFinish(final String placementId, UnityAds.FinishState state) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(CommonUtils.newBuilderThree("on unity ads finish. ", placementId,
                        ", real placement id"), mPlacementId, TAG);
            }
            // Because isShowing is cleared just below, a repeated finish for this placement is
            // ignored and the ad is closed only once.
            if(isInValidPlacementId(placementId) || !isShowing){
                return;
            }
            isShowing = false;
            // Each request builds a new instance, so this one is done once its ad has shown.
            UnityAds.removeListener(this);

            // Only COMPLETED reports true; SKIPPED, ERROR and any other state report false.
            if(state == UnityAds.FinishState.COMPLETED){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityInterstitial.this, true);
                }
            } else if(state == UnityAds.FinishState.SKIPPED){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityInterstitial.this, false);
                }
            } else if(state == UnityAds.FinishState.ERROR){
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityInterstitial.this, false);
                }
            } else{
                if (mAdAdapterListener != null) {
                    mAdAdapterListener.onAdClosed(UnityInterstitial.this, false);
                }
            }
        }


        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError, String msg) {
            if(Is_Write_Log){
                CommonUtils.logBuilderMessage(new StringBuilder().append("on unity ads error. ").append(unityAdsError)
                        .append(", msg:").append(msg).append(", real placement id"), mPlacementId, TAG);
            }
            // Errors carry no placement id, so every registered instance forwards each SDK error
            // to its own listener, using the enum ordinal as the code.
            if (mAdAdapterListener != null) {
                mAdAdapterListener.onLoadError(unityAdsError.ordinal(), msg);
            }
        }
    };

    private void checkUnityAdReady(){
        if (UnityAds.isReady(mPlacementId)) onUnityAdReady();
    }

    // Drops unity ads that are no longer ready from the loader's cached ad list
    private void clearUnityAd(){
        try {
            if(mAdLoader == null){
                return;
            }

            // Reaches the loader's private currentAdObjectList through reflection. If the field is
            // missing or inaccessible, the exception is logged and nothing is removed.
            Class adLoaderClass = mAdLoader.getClass();
            Field listField = adLoaderClass.getDeclaredField("currentAdObjectList");
            listField.setAccessible(true);
            List<IAdObject> currentAdObjectList = (List<IAdObject>) (listField.get(mAdLoader));

            if(currentAdObjectList != null && !currentAdObjectList.isEmpty()){
                List<IAdObject> needDeleteList = new ArrayList<>();
                for(IAdObject adObject : currentAdObjectList){
                    // For unity objects getOriginalAd is the placement id. So a cached entry for
                    // placement "A" that the SDK no longer reports ready ends up in
                    // needDeleteList.
                    if("unity".equals(adObject.getAdPlatform())){
                        String id = adObject.getOriginalAd().toString();
                        if(!UnityAds.isReady(id)){
                            needDeleteList.add(adObject);
                        }
                    }
                }
                if(needDeleteList.isEmpty()){
                    return;
                }
                // The list is changed in place, and writing the field back stores the same
                // reference.
                currentAdObjectList.removeAll(needDeleteList);
                listField.set(mAdLoader, currentAdObjectList);
            }
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    private boolean isInValidPlacementId(String placementId){
        // Null or empty ids count as invalid; otherwise the comparison is exact.
        if(TextUtils.isEmpty(placementId) || !placementId.equals(mPlacementId)){
            return true;
        }
        return false;
    }

    private void onUnityAdReady(){
        if(mAdAdapterListener != null){
            // Each ready event sends a fresh single-element list holding this object.
            List<IAdObject> adObjectList = new ArrayList<>();
            adObjectList.add(this);
            mAdAdapterListener.onLoadSuccess(adObjectList);
        }
    }

    @Override
    public Object getOriginalAd() {
        // The placement id serves as the original ad, which clearUnityAd relies on when it checks
        // readiness.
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
        return "interstitial";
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

    @Override
    public void loadAd() {

        UnityAds.load(mPlacementId);

        // If the placement is not ready right after load, success arrives later through
        // onUnityAdsReady.
        if (UnityAds.isReady(mPlacementId)) onUnityAdReady();
    }

    public void setAdLoader(AdLoader adLoader) {
        mAdLoader = adLoader;
    }


    @Override
    public void showAd(Context context) {
        // The context argument is not used; the top activity from ISPMainMgr hosts the ad.
        Activity activity = ISPService.getService(ISPMainMgr.class).getTopActivity();

        // When the placement is not ready, nothing is shown and no callback fires. isShowing is
        // set before show so that the start and finish callbacks are accepted.
        if (UnityAds.isReady(mPlacementId)) {
            isShowing = true;
            UnityAds.show(activity, mPlacementId);
        }
    }
}
