/*
 * Fills a pool of ads for one placement by walking its ordered ad requests one after another,
 * building a platform adapter for each and storing filled results in AdPools. loadAd starts a
 * round: it resets the request index, creates a new UUID request id and starts timing, then
 * loadAdInternal runs checkLoadAd and requestAd. Each adapter callback, and each skipped or
 * adapter-less request, advances adRequestIndex and re-enters loadAdInternal until getAdRequest
 * returns null. isSucceeded, adRequestIndex and isLoadingAd are shared between the public methods
 * and the adapter callbacks, and the listener hears onLoadSuccess once per round as soon as the
 * pool holds an ad.
 */
package com.ixnobex.feature.ad.mediator.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.ad.mediator.entity.AdPlacement;
import com.ixnobex.feature.ad.mediator.entity.AdRequest;
import com.ixnobex.feature.ad.mediator.publish.AdConfig;
import com.ixnobex.feature.ad.mediator.publish.AdPools;
import com.ixnobex.feature.ad.mediator.publish.IAdLoader;
import com.ixnobex.feature.ad.mediator.publish.RequestParams;
import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapterFactory;
import com.ixnobex.feature.ad.mediator.publish.adapter.IUniqueAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;
import com.ixnobex.feature.ad.mediator.times.wapper.AdTimesHelper;
import com.ixnobex.feature.ad.mediator.util.AdLog;
import com.ixnobex.feature.ad.mediator.util.AdStatUtil;
import com.ixnobex.feature.ad.mediator.util.AdWatchDog;
import com.ixnobex.feature.ad.mediator.util.RequestHelper;

import java.util.List;
import java.util.UUID;

public class AdLoader implements IAdLoader{

    public static final String TAG = "AdLoader";
    /**
     * Key looked up in the request map of RequestParams; when it maps to a platform name,
     * getAdRequest returns the first request of that platform whatever the current index is.
     */
    public final static String SPECIAL_PLATFORM = "special_one_platform";//可指定某一个
    public Context context;
    @Nullable
    public String configVer;

    public AdPlacement adPlacement;
    @Nullable
    public IAdLoadedListener iAdLoadListener;
    /**
     * Position in adPlacement.getAdRequests() of the request being tried; it is also the pool slot
     * a fill is pushed under and the slot isSkipAdRequest checks with contains.
     */
    public int adRequestIndex = 0;
    /**
     * Set true by loadAd and false when checkLoadAd ends the round or a unique platform's slot is
     * updated or removed; volatile because isLoading reads it without the lock.
     */
    public volatile boolean isLoadingAd = false;
    /**
     * Guards notifyLoadSuccess so the listener gets onLoadSuccess at most once until loadAd or
     * resetStatus clears it.
     */
    public boolean isSucceeded = false;
    public IAdAdapterFactory adAdapterFactory;

    /**
     * Start of the whole round; notifyLoadFailed zeroes it so the overall failure is logged only
     * once per round.
     */
    public long totalReqStartTime;
    /**
     * Start of the current single request, used for its own success or failure stat.
     */
    public long reqStartTime;

    public String mReqIdClient;

    public AdPools<IAdObject> mAdPools;
    /**
     * Upper bound on pool slots; getAdRequest stops handing out requests once the pool reaches it.
     */
    public int mAdPoolsMaxNum = 3;
    @Nullable
    public RequestParams requestParams;
    public AdWatchDog mAdWatchDog = new AdWatchDog();

    /**
     * Adapter chosen by checkLoadAd for the current request and then used by requestAd, so the two
     * must run in that order.
     */
    public IAdAdapter adAdapter;

    /**
     * Without an AdConfig the pool keeps its default maximum of 3 and the watchdog keeps its own
     * default timeout.
     */
    public AdLoader(@NonNull Context context, @NonNull AdPlacement adPlacement,
                    @NonNull IAdAdapterFactory adAdapterFactory,
                    @NonNull String configVer,
                    @Nullable AdConfig adConfig) {
        mAdPools = new AdPools<>();
        this.context = context;
        this.adPlacement = adPlacement;
        this.adAdapterFactory = adAdapterFactory;
        this.configVer = configVer;
        mAdPools.setPlacementId(adPlacement.getId());
        if(adConfig != null){
            mAdPoolsMaxNum = adConfig.getPoolsMaxNun();
            mAdWatchDog.setTimeout(adConfig.getTimeout());
        }
    }

    /**
     * Decides whether the current index can be requested. It returns false after either ending the
     * round or advancing to the next request itself, so the caller must only return on false.
     * Example: a placement with two requests where the first fails and the second has an empty
     * unit id ends with code 3, while the same failure at index 0 ends with code 6.
     */
    private boolean checkLoadAd(){
        if (TextUtils.isEmpty(adPlacement.getFormat())) {
            isLoadingAd = false;
            if (iAdLoadListener != null) {
                iAdLoadListener.onLoadError(5, "format is null");
            }
            return false;
        }

        // Null here means the index is past the list, the pool is full, or the special platform
        // matched no request.
        AdRequest adRequest = getAdRequest();
        if (adRequest == null || TextUtils.isEmpty(adRequest.getUnitid())) {
            isLoadingAd = false;
            // Running out of requests is only a failure when nothing was pooled; otherwise the
            // round ends as a success.
            if(mAdPools.isEmpty()){
                if (adRequestIndex == 0){
                    notifyLoadFailed(6, "adRequest or adUnitId is null");
                }else {
                    notifyLoadFailed(3, "no ad filled");
                }
            }else {
                notifyLoadSuccess();
            }
            return false;
        }

        // Reports success early so the caller can use pooled ads while later requests keep filling
        // the pool; repeated calls do nothing thanks to isSucceeded.
        if(!mAdPools.isEmpty()){
            notifyLoadSuccess();
        }

        adAdapter = adAdapterFactory.createAdAdapter(adRequest.getPlatform(), adPlacement.getFormat());

        // With no adapter for this platform and format, the request is logged with code 7 and the
        // next index is tried by recursion.
        if(adAdapter == null){
            AdStatUtil.logFail(adPlacement, adRequest.getUnitid(), 7, configVer, mReqIdClient, totalReqStartTime);
            adRequestIndex++;
            loadAdInternal();
            return false;
        }
        return true;
    }

    private void loadAdInternal() {
        if(!checkLoadAd()) {
            return;
        }
        requestAd();
    }

    /**
     * Runs four checks in order and stops at the first that matches: null request, too many
     * no-fills, an ad already pooled at this index, and the platform or unit limit. A skip is
     * logged with code 9 and the loader moves to the next index, so true means the caller must
     * stop.
     */
    private boolean isSkipAdRequest(AdRequest adRequest){
        boolean isSkip = false;

        if(adRequest == null){
            AdLog.i(TAG, "skip by adRequest is null");
            isSkip = true;
        }

        if(!isSkip){
            isSkip = RequestHelper.isSkipRequestAd(adRequest);
            if(isSkip){
                AdLog.i(TAG, "skip by too many no fill");
            }
        }

        if(!isSkip){
            isSkip = mAdPools.contains(adRequestIndex);
            if(isSkip){
                AdLog.i(TAG, "skip by has ad");
            }
        }

        //判断广告次数
        if(!isSkip){
            isSkip = AdTimesHelper.getInstance().isSkip(adRequest.getPlatform(), adRequest.getUnitid());
            if(isSkip){
                AdLog.i(TAG, "skip by ad times max");
            }
        }

        if (isSkip) {
            AdStatUtil.logFail(adPlacement, adRequest == null ? "" : adRequest.getUnitid(), 9, configVer,mReqIdClient, System.currentTimeMillis(), adRequest == null ? "" : adRequest.getPlatform());
            adRequestIndex++;
            loadAdInternal();
            return true;
        }

        return false;
    }

    /**
     * Builds the request info, records the start, counts the load with AdTimesHelper before the
     * adapter answers, and hands the adapter a listener that drives the next step.
     */
    private void requestAd() {
        AdRequest adRequest = getAdRequest();
        if (adRequest == null || TextUtils.isEmpty(adRequest.getUnitid())) {
            notifyLoadFailed(6, "adRequest or adUnitId is null");
            return;
        }

        AdLog.i(TAG, "requestAd->adUnitId:" + adRequest.getUnitid() + ", platform:" + adRequest.getPlatform()
                + ", currentIndex:" + adRequestIndex + ", " + adPlacement.getId());

        if(isSkipAdRequest(adRequest)){
            return;
        }

        // Final copies so the anonymous listener below can capture the request, platform and unit
        // id.
        final AdRequest request = adRequest;

        AdRequestInfo.Builder builder = new AdRequestInfo.Builder()
                .setCount(adRequest.getCount())
                .setUnitid(adRequest.getUnitid())
                .setExtra(adRequest.getExt())
                .setConfigVer(configVer)
                .setRequestParams(requestParams)
                .setReqId(mReqIdClient)
                .setPlaceId(adPlacement.getId());

        AdStatUtil.logStart(adPlacement, configVer, mReqIdClient, adRequest.getUnitid(), adRequest.getPlatform());
        reqStartTime = System.currentTimeMillis();
        // A unique adapter keeps at most one pool slot per platform, so a later result for that
        // platform updates or drops the existing slot instead of taking a new one.
        final boolean isUniquePlatform = adAdapter instanceof IUniqueAdAdapter;

        final String platform = adRequest.getPlatform();
        final String unitId = adRequest.getUnitid();

        AdTimesHelper.getInstance().loaded(platform, unitId);

        IAdAdapter.IAdAdapterListener adAdapterListener = new IAdAdapter.IAdAdapterListener() {
            @Override
            public void onLoadSuccess(List<IAdObject> adObjectList) {
                // Every callback ends the watchdog entry for this unit id before doing anything
                // else.
                mAdWatchDog.end(unitId);
                // Stats are written twice: once against the round start and once against this
                // request's start.
                if (reqStartTime > 0) {
                    //global
                    AdStatUtil.logSuccess(adPlacement, request.getUnitid(), configVer, mReqIdClient, totalReqStartTime, adObjectList);
                    //current
                    AdStatUtil.logSuccess(adPlacement, request.getUnitid(), configVer, mReqIdClient, reqStartTime, adObjectList, request.getPlatform());
                }

                RequestHelper.recordRequest(request, true);

                if (adObjectList != null) {
                    AdLog.i(TAG, "onLoadSuccess->adObjectList:" + adObjectList.toString() + ", size:" + adObjectList.size()
                            + ", firstObject:" + (adObjectList.isEmpty() ? null : adObjectList.get(0).getOriginalAd()) + ", isUniquePlatform:" + isUniquePlatform
                            + ", " + adPlacement.getId() + ", platform:" + platform + ", unitId:" + unitId);
                } else {
                    AdLog.i(TAG, "onLoadSuccess->adObjectList ,isUniquePlatform:" + isUniquePlatform
                            + ", " + adPlacement.getId());
                }

                //首先判断是否有重复
                if(isUniquePlatform && !TextUtils.isEmpty(platform)){
                    // When the platform already owns a slot, the fresh list replaces it and the
                    // round stops there without advancing the index.
                    int index = mAdPools.getPlatformAd(platform);
                    if(index >= 0){
                        AdLog.i(TAG, "onLoadSuccess->has unique ad, to update:"+index);
                        mAdPools.push(index, adObjectList);
                        isLoadingAd = false;
                        return;
                    }
                }

                // The result is stored under the index that produced it, then the next request is
                // tried, so filling continues until the pool limit or the end of the list.
                mAdPools.push(adRequestIndex, adObjectList);
                adRequestIndex++;
                notifyLoadSuccess();
                loadAdInternal();
            }

            @Override
            public void onLoadError(int code, String msg) {
                mAdWatchDog.end(unitId);
                if (reqStartTime > 0) {
                    AdStatUtil.logFail(adPlacement, request.getUnitid(), code, configVer, mReqIdClient, reqStartTime, request.getPlatform());
                }
                RequestHelper.recordRequest(request, false, code);
                AdLog.i(TAG, "onLoadError->errorCode:" + code + ", errorMsg:" + msg + ", currentIndex:" + adRequestIndex
                        + ", " + adPlacement.getId() + ", platform:" + platform + ", unitId:" + unitId);
                //首先判断是否有重复
                if(isUniquePlatform && !TextUtils.isEmpty(platform)) {
                    // A failed refresh of a unique platform drops its stale slot and ends the
                    // round, reporting by what is left in the pool.
                    int index = mAdPools.getPlatformAd(platform);
                    if (index >= 0) {
                        AdLog.i(TAG, "onLoadError->has unique ad, to remove:"+index);
                        mAdPools.remove(index);
                        isLoadingAd = false;
                        if (mAdPools.isEmpty()) {
                            notifyLoadFailed(3, "no ad filled");
                        } else {
                            notifyLoadSuccess();
                        }
                        return;
                    }
                }
                // A plain error moves on to the next request in the list.
                adRequestIndex++;
                loadAdInternal();
            }

            @Override
            public void onAdClosed(IAdObject adObject, boolean isVideoCompleted) {
                // Null ad objects are ignored, so neither stats nor the listener see them.
                if(adObject == null){
                    return;
                }
                AdStatUtil.logClose(adObject, adPlacement.getId(), request.getUnitid(), configVer);
                if (iAdLoadListener != null) {
                    iAdLoadListener.onAdClosed(adObject, isVideoCompleted);
                }
            }

            @Override
            public void onClicked(IAdObject adObject) {
                if(adObject == null){
                    return;
                }
                if (iAdLoadListener != null) {
                    iAdLoadListener.onClicked(adObject);
                }
                AdStatUtil.logClick(adObject, adPlacement.getId(), request.getUnitid(), configVer);
                AdLog.i(TAG, "onClicked");
            }

            @Override
            public void onImpressed(IAdObject adObject) {
                if(adObject == null){
                    return;
                }
                AdStatUtil.logImp(adObject, adPlacement.getId(), request.getUnitid(), configVer);
                AdLog.i(TAG, "onImpressed");
                // Each impression is counted against the platform and unit so later isSkip checks
                // can use it.
                AdTimesHelper.getInstance().showed(platform, request.getUnitid());
            }
        };

        // The watchdog is given the same listener under this unit id before the adapter is called.
        mAdWatchDog.startLoad(unitId, adAdapterListener);
        adAdapter.requestAd(context, builder.build(), adAdapterListener);
    }

    /**
     * Puts the index back to the first request and clears the success flag.
     */
    private void resetStatus() {
        AdLog.i(TAG, "resetStatus");
        clearSuccessStatus();
        adRequestIndex = 0;
    }

    private void clearSuccessStatus(){
        AdLog.i(TAG, "clearSuccessStatus");
        isSucceeded = false;
    }

    private void notifyLoadSuccess() {
        AdLog.i(TAG, "notifyLoadSuccess :"+isSucceeded);
        if (iAdLoadListener != null && !isSucceeded) {
            iAdLoadListener.onLoadSuccess();
        }
        isSucceeded = true;
    }

    /**
     * Resets the state first so the next loadAd starts from the first request; the listener gets
     * the error each time, but the overall stat only when totalReqStartTime is still set.
     */
    private void notifyLoadFailed(int errorCode, String errorMsg) {
        resetStatus();
        if (totalReqStartTime > 0) {
            AdStatUtil.logFail(adPlacement, "", errorCode, configVer, mReqIdClient, totalReqStartTime);
            totalReqStartTime = 0;
        }
        if (iAdLoadListener != null) {
            iAdLoadListener.onLoadError(errorCode, errorMsg);
        }
    }

    public String getConfigVer() {
        return configVer;
    }

    @Override
    public synchronized boolean hasAd(){
        return mAdPools.hasAd();
    }

    @Override
    public boolean isLoading() {
        return isLoadingAd;
    }

    @Override
    public void setListener(@Nullable IAdLoadedListener iAdLoadListener) {
        this.iAdLoadListener = iAdLoadListener;
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    @Override
    public synchronized void loadAd(@Nullable RequestParams extra) {
        AdLog.i(TAG, "loadAd->placement id:"+ adPlacement.getId());
        clearSuccessStatus();
        if (isLoadingAd) {
            AdLog.i(TAG, "loadAd->isLoading return, hasAd:"+ hasAd());
            if (hasAd()) {
                notifyLoadSuccess();
            }
            return;
        }
        resetStatus();
        isLoadingAd = true;
        mReqIdClient = UUID.randomUUID().toString();
        // Stored for getAdRequest, which reads the special platform key from it on every step of
        // this round.
        requestParams = extra;
        AdStatUtil.logStart(adPlacement, configVer, mReqIdClient);
        totalReqStartTime = System.currentTimeMillis();
        loadAdInternal();
    }

    @Override
    public synchronized IAdObject getAd(){
        if(!mAdPools.hasAd()){
            return null;
        }
        List<IAdObject> adObjectList = mAdPools.pop();
        if(adObjectList == null || adObjectList.isEmpty()){
            return null;
        }

        IAdObject adObject =  adObjectList.get(0);
        adObjectList.remove(0);
        AdLog.i(TAG, "getAd->currentAdObject:"+adObject);
        return adObject;
    }

    @Override
    public IAdObject getAdWithoutRemove() {
        if(!mAdPools.hasAd()){
            return null;
        }
        List<IAdObject> adObjectList = mAdPools.peek();
        if(adObjectList == null || adObjectList.isEmpty()){
            return null;
        }

        IAdObject adObject =  adObjectList.get(0);
        AdLog.i(TAG, "getAd->currentAdObject:"+adObject);
        return adObject;
    }

    @Override
    public boolean shouldLoad() {
        int poolSize = mAdPools.size();
        // True only while the pool is below both limits. Example: with a maximum of 3 and five
        // requests, a pool of 2 gives true and a pool of 3 gives false; with two requests, a pool
        // of 2 gives false.
        return poolSize < mAdPoolsMaxNum && poolSize < adPlacement.getAdRequests().size();
    }

    /**
     * Returns null when the placement is missing, the index is past the list or the pool is full.
     * Example: with three requests, index 3 gives null and the round ends in checkLoadAd.
     */
    private AdRequest getAdRequest(){
        if(adPlacement == null){
            AdLog.i(TAG, "getAdRequest->return : adPlacement is null");
            return null;
        }

        if(adPlacement.getAdRequests().size() <= adRequestIndex){
            AdLog.i(TAG, "getAdRequest->return: AdRequests.size <= "+adRequestIndex);
            return null;
        }

        int pools = mAdPools.size();
        if(mAdPoolsMaxNum <= pools){
            AdLog.i(TAG, "getAdRequest->return: mAdPoolsMaxNum <= "+ pools);
            return null;
        }

        //request 里面如果有特定要求加载某种广告
        if(requestParams != null && requestParams.getRequestMap() != null
                && requestParams.getRequestMap().get(SPECIAL_PLATFORM) != null){
            String platform = (String) requestParams.getRequestMap().get(SPECIAL_PLATFORM);
            for(AdRequest adRequest : adPlacement.getAdRequests()){
                // Matches on exact platform name and returns the first match, so the index has no
                // effect while this key is set.
                if(adRequest.getPlatform().equals(platform)){
                    return adRequest;
                }
            }
            return null;
        }else {
            return adPlacement.getAdRequests().get(adRequestIndex);
        }
    }
}
