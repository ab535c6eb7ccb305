/*
 * Keeps the ad placement list and hands out loaders built from it. initAd stores the AdConfig and
 * opens the "ad_sp" preferences. It then loads placements from the JSON saved under AD_CONFIG_KEY,
 * or from the bundled assets file when nothing is saved, and calls updateConfig to fetch a fresh
 * list once the network is up. A successful fetch sorts each placement's requests, saves the JSON
 * and replaces placementListEntity. Failures report a stat, and transport failures retry at most
 * twice, one second apart. createAdLoader and havePlacement both read the current list and return
 * null or false until initAd has run.
 */
package com.ixnobex.feature.ad.mediator.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.GlobalConfig;
import com.ixnobex.feature.ad.mediator.entity.AdPlacement;
import com.ixnobex.feature.ad.mediator.entity.PlacementListEntity;
import com.ixnobex.feature.ad.mediator.publish.AdConfig;
import com.ixnobex.feature.ad.mediator.publish.AdError;
import com.ixnobex.feature.ad.mediator.publish.IAdLoader;
import com.ixnobex.feature.ad.mediator.publish.ISPAdManager;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapterFactory;
import com.ixnobex.feature.ad.mediator.times.AdTimesConfig;
import com.ixnobex.feature.ad.mediator.times.wapper.AdTimesHelper;
import com.ixnobex.feature.ad.mediator.util.AdLog;
import com.ixnobex.feature.ad.mediator.util.AdMediatorUtil;
import com.ixnobex.feature.ad.mediator.util.AdStatUtil;
import com.ixnobex.feature.ad.mediator.util.NetworkStateHelper;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.publish.RetrofitBuilder;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;
import com.ixnobex.library.base.utils.GsonUtils;

import io.github.prototypez.appjoint.core.ServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marked as the provider of ISPAdManager; initAd must be called first, because the other public
 * methods check adConfig, which only initAd sets.
 */
@ServiceProvider
public class AdManagerImp implements ISPAdManager {

    public static final String TAG = "AdManagerImp";
    /**
     * Null until initAd runs; while null, updateConfig treats the request as debug and picks the
     * test URL.
     */
    public AdConfig adConfig;

    public static final String AD_CONFIG_KEY = "ad_config_key";
    public static final String DEFAULT_CONFIG_FILE_NAME = "ad_mediation_default_config";
    /**
     * Blocks overlapping config requests: it is set just before enqueue and cleared in both
     * callbacks, and a call that finds it set reports a "loading" stat with code 101 and returns.
     */
    public boolean isConfigLoading = false;
    /**
     * Used only when adConfig gives no configUrl; TEST_BASE_URL takes its place when debug is on
     * or adConfig is null.
     */
    public static final String BASE_URL = "https://api.apk.admediation.example/api/adserver/mediation/get/";
    public static final String TEST_BASE_URL = "https://api.test.admediation.example/api/adserver/mediation/get/";

    /**
     * Replaced as a whole after each successful fetch, and stays null when the stored or bundled
     * JSON found at start is empty.
     */
    public PlacementListEntity placementListEntity;
    public SharedPreferences sharedPreferences;
    /**
     * Counts retries after transport failures; any response resets it to 0, and so does the third
     * failure in a row.
     */
    public int configRetry = 0;
    /**
     * The body's status must equal this for its data to be accepted.
     */
    public final int SUCCESS_CODE = 1;

    /**
     * Scans the list in order and returns the first placement whose non-empty id equals id; null
     * entries are skipped, and a missing list, an empty list or no match gives null.
     */
    private AdPlacement getPlacementById(String id) {

        // Read once into a local, so the scan stays on one list object even if a fetch replaces
        // the field meanwhile.
        PlacementListEntity placementListEntity = this.placementListEntity;
        if (placementListEntity != null) {
            if (placementListEntity.getAdPlacements() != null && !placementListEntity.getAdPlacements().isEmpty()) {
                int size = placementListEntity.getAdPlacements().size();

                for (int i = 0; i < size; i++) {
                    AdPlacement placement = placementListEntity.getAdPlacements().get(i);

                    if (placement != null && !TextUtils.isEmpty(placement.getId()) && placement.getId().equals(id)) {
                        return placement;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Hands the time rules to AdTimesHelper only when the list is non-empty; with no adConfig or
     * no rules, the helper is not initialised here.
     */
    private void initAdTimes(Context appContext) {
        AdConfig adConfig = this.adConfig;
        if (adConfig == null)
            return;

        List<AdTimesConfig> configs = adConfig.getAdTimesConfigs();
        if (configs != null && !configs.isEmpty()) {
            AdTimesHelper.getInstance().init(appContext, adConfig.getAdTimesConfigs());
        }
    }

    /**
     * Prefers the JSON saved by the last successful fetch and falls back to the assets file only
     * when nothing is stored. The sort here gives the assets copy the same request order a fetched
     * list gets.
     */
    private void initPlacements(Context appContext) {
        String adConfig = sharedPreferences.getString(AD_CONFIG_KEY, reqConfigFromAssets(appContext));
        if (!TextUtils.isEmpty(adConfig)) {
            placementListEntity = GsonUtils.parseJsonObject(adConfig, PlacementListEntity.class);
            sort(placementListEntity);
        }

        // Runs whether or not local JSON was found, so an install with no usable local list still
        // gets one once online.
        updateConfig();
    }

    /**
     * Sends a "fail" stat with the error code; nothing is sent while no list is loaded, because
     * the stat needs the list's version code.
     */
    private void onFailed(AdError error) {
        if (error == null)
            return;

        if (placementListEntity != null) {
            AdStatUtil.uploadUpdateConfig("fail", placementListEntity.getVersioncode(), error.getErrorCode());
        }
    }

    /**
     * Picks the URL (the configured one first, otherwise test or production by isDebug), reports a
     * start stat, and posts the request; the outcome is handled asynchronously in the callback
     * below.
     */
    private void reqConfig(final boolean isDebug) {
        AdLog.i("ad-manager", "reqConfig:" + isDebug);
        String configUrl;

        if (adConfig != null && !TextUtils.isEmpty(adConfig.getConfigUrl())) {
            configUrl = adConfig.getConfigUrl();
        } else {
            configUrl = isDebug ? TEST_BASE_URL : BASE_URL;
        }

        if (placementListEntity != null) {
            // configRetry is non-zero only when this call comes from a retry scheduled in
            // onFailure, so the stat reads "restart" in that case.
            AdStatUtil.uploadUpdateConfig(configRetry == 0 ? "start" : "restart"
                    , placementListEntity.getVersioncode(), 0);
        }
        if (isConfigLoading) {

            if (placementListEntity != null) {
                AdStatUtil.uploadUpdateConfig("loading", placementListEntity.getVersioncode(), 101);
            }
            return;
        }

        isConfigLoading = true;

        AdLog.i("ad-manager", "reqConfig, start load");

        IAdManagerReq req = new RetrofitBuilder("https://api.test.admediation.example/")
            .create(IAdManagerReq.class);
        // No form fields are added; the request goes out with an empty map.
        Map<String, String> params = new HashMap<>();

        Call<BaseRequestEntity<PlacementListEntity>> response = req.reqConfig(configUrl, params);
        response.enqueue(new Callback<BaseRequestEntity<PlacementListEntity>>() {

            @Override
            public void onResponse(Call<BaseRequestEntity<PlacementListEntity>> call, Response<BaseRequestEntity<PlacementListEntity>> response) {

                // Cleared first so that a later updateConfig can start a new request, whatever the
                // outcome here.
                isConfigLoading = false;
                configRetry = 0;

                // A reply fails if HTTP fails, the body is missing, the status is not
                // SUCCESS_CODE, or the data is null; such failures are reported but not retried.
                if (!response.isSuccessful() || response.body() == null || response.body().getStatus() != SUCCESS_CODE || response.body().getData() == null) {

                    AdLog.e(TAG, "init config onResponse failed:");
                    onFailed(new AdError(AdError.ERROR_CODE_RESPONSE_ERROR, AdError.RESPONSE_ERROR_MSG));
                } else {

                    PlacementListEntity listEntity = response.body().getData();

                    // Sorted before saving, so the stored JSON and the list kept in memory share
                    // the same request order.
                    sort(listEntity);
                    AdStatUtil.uploadUpdateConfig("suc", listEntity.getVersioncode(), 0);
                    // The saved copy is what initPlacements reads on the next start.
                    savePlacements(listEntity);
                    placementListEntity = listEntity;
                    AdLog.i(TAG, "init config success:" + GsonUtils.toJson(placementListEntity));
                }
            }

            @Override
            public void onFailure(Call<BaseRequestEntity<PlacementListEntity>> call, Throwable t) {
                isConfigLoading = false;
                AdLog.e(TAG, "init config failed:" + t.getMessage());
                onFailed(new AdError(AdError.ERROR_CODE_NETWORK_ERROR, AdError.NETWORK_ERROR_MSG));

                // Example: the first failure sets the counter to 1 and retries, and the second
                // sets it to 2 and retries. The third finds 2 and resets it to 0, so one update
                // makes at most three attempts.
                if (configRetry < 2) {
                    configRetry++;
                    // The retry goes back through updateConfig, so it is posted one second later
                    // on the main looper and again waits for connectivity.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    }, 1000);
                } else {
                    configRetry = 0;
                }
            }
        });
    }

    /**
     * Reads the bundled default placement JSON named by DEFAULT_CONFIG_FILE_NAME.
     */
    private String reqConfigFromAssets(Context appContext) {
        return AdMediatorUtil.getFromAssets(appContext, DEFAULT_CONFIG_FILE_NAME);
    }

    /**
     * apply writes asynchronously, so the preference file may not be written yet when this
     * returns.
     */
    private void savePlacements(PlacementListEntity placements) {
        if (placements == null)
            return;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = GsonUtils.toJson(placements);
        editor.putString(AD_CONFIG_KEY, json);
        editor.apply();
    }

    /**
     * Sorts each placement's request list in place by the requests' natural ordering; null
     * placements are skipped.
     */
    private void sort(PlacementListEntity placementListEntity) {
        if (placementListEntity == null || placementListEntity.getAdPlacements() == null || placementListEntity.getAdPlacements().isEmpty())
            return;

        List<AdPlacement> placements = placementListEntity.getAdPlacements();
        for (int j = 0; j < placements.size(); j++) {
            AdPlacement p = placements.get(j);
            if (p != null) {
                Collections.sort(p.getAdRequests());
            }
        }
    }

    /**
     * Returns null for a null context, an empty id, a manager without adConfig, or an unknown
     * placement. A placement with parallelCount above 1 gets an AdLoaderParallel on the stored
     * placement object. Any other placement gets an AdLoader on a clone. Both loaders receive the
     * adapter factory and the list's version code.
     */
    @Override
    public synchronized IAdLoader createAdLoader(Context appContext, String placementId) {
        if (appContext == null || TextUtils.isEmpty(placementId) || adConfig == null)
            return null;

        AdPlacement adPlacement = getPlacementById(placementId);

        if (adPlacement == null) {
            return null;
        }

        IAdAdapterFactory factory = adConfig.getAdAdapterFactory();

        String version = placementListEntity.getVersioncode();
        if (adPlacement.getParallelCount() > 1) {
            return new AdLoaderParallel(adPlacement, factory, version);
        }
        return new AdLoader(appContext, adPlacement.clone(), factory, version, adConfig);
    }

    /**
     * Returns "0" while no list is loaded.
     */
    public String getConfigVersioncode() {
        if (placementListEntity == null)
            return "0";

        return placementListEntity.getVersioncode();
    }

    /**
     * True only after initAd, and only when the current list holds a placement with exactly this
     * id.
     */
    @Override
    public boolean havePlacement(String placementId) {
        if (TextUtils.isEmpty(placementId))
            return false;
        if (adConfig == null)
            return false;

        AdPlacement adPlacement = getPlacementById(placementId);
        return adPlacement != null;
    }

    /**
     * Needs the host app service for the application context; preferences must be opened before
     * initPlacements reads them.
     */
    @Override
    public void initAd(AdConfig adConfig) {
        this.adConfig = adConfig;
        GlobalConfig.init(adConfig);

        ISPHostApp appContext = ISPService.getService(ISPHostApp.class);

        Context context = appContext.getApplicationContext();
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "ad_sp");

        initPlacements(context);
        initAdTimes(context);
    }

    /**
     * Defers reqConfig until NetworkStateHelper reports a connection; the debug flag is read at
     * that moment, and a null adConfig counts as debug.
     */
    public void updateConfig() {
        AdLog.i("ad-manager", "update-config");
        ISPHostApp appContext = ISPService.getService(ISPHostApp.class);
        Context context = appContext.getApplicationContext();
        NetworkStateHelper.whenNetworkConnected(context, new Runnable() {
            @Override
            public void run() {
                AdLog.i("ad-manager", "onNetworkConnected");
                final boolean isDebug = adConfig == null || adConfig.isDebug();
                reqConfig(isDebug);
            }
        });
    }
}
