/*
 * Starts the AppsFlyer SDK with a dev key and turns its install conversion data into a stored
 * channel and a first-launch item id. The constructor runs init, which registers a listener and
 * starts tracking. When conversion data arrives, the listener fills firstLaunchItemId,
 * deepLinkType and mChannel. It persists them through InstallInfoStorageUtil and sends timing
 * reports through StatisticsProxy. getChannel falls back to the stored channel, so a value from an
 * earlier start is still returned before the callback runs.
 */
package com.ixnobex.feature.channelv2.logic;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.channel.logic.InstallManager;
import com.ixnobex.feature.channel.reader.ISPAppsFlyer;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;
import com.ixnobex.library.base.CommonEnv;

import io.github.prototypez.appjoint.core.ServiceProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ServiceProvider
public class AppsFlyerImpl implements ISPAppsFlyer {

    public static final String TAG = "AppsFlyerImpl";
    public String AF_DEV_KEY;
    public String mChannel;
    /**
     * Set at most once per instance, because the callback fills it only while it is still empty.
     */
    public String firstLaunchItemId;

    public static final String KEY_AF_CHANNEL = "key_af_channel";
    public String deepLinkType;

    public AppsFlyerImpl(String devKey) {
        // Assigned before init because init passes this field to the SDK.
        AF_DEV_KEY = devKey;
        init();
    }

    @Override
    public void dispatch(String channel) {
        // The channel is persisted before InstallManager is told, so a later getChannel on a new
        // instance can reload it.
        InstallInfoStorageUtil.put(KEY_AF_CHANNEL, channel);
        InstallManager.getInstance().onChannelUpdate(channel);
    }

    @Override
    public String getChannel() {
        // A null or empty field, for example after a callback with neither af_channel nor
        // af_status, is reloaded from storage, with an empty string as the default.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = InstallInfoStorageUtil.get(KEY_AF_CHANNEL, "");
        }
        return mChannel;
    }

    public void init() {
        Log.d(TAG, "AppsFlyer init");
        // Start of the wait sent in both reports: milliseconds from init until conversion data
        // arrives.
        final long startTime = System.currentTimeMillis();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // AppsFlyer 5.x hands the values as objects (is_first_launch as a Boolean); they
                // are read as text, as the 4.x listener gave them.
                Map<String, String> conversionData = new HashMap<>();
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    conversionData.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }

                // Sent on each successful conversion callback, not only the first.
                AppsFlyerLib.getInstance().trackEvent(CommonEnv.getContext(), "first_open", null);

                if (TextUtils.isEmpty(firstLaunchItemId)) {
                    String adGroup = conversionData.get("adgroup");
                    String firstLaunchStr = conversionData.get("is_first_launch");
                    // The adgroup must be longer than ten characters, and its first ten become the
                    // item id. For example, "ABCDEFGHIJKL" gives "ABCDEFGHIJ", while a
                    // ten-character adgroup is skipped. "true" matches a Boolean true after the
                    // conversion above.
                    if (!TextUtils.isEmpty(adGroup) && "true".equals(firstLaunchStr) && adGroup.length() > 10) {
                        String itemId = adGroup.substring(0, 10);
                        firstLaunchItemId = itemId;
                        InstallInfoStorageUtil.put("key_af_first_item", itemId);
                        deepLinkType = "af";
                        // The report carries the whole adgroup rather than the cut id, and
                        // deepLinkType, set just above, is its source.
                        statFbLinkGet(adGroup, System.currentTimeMillis() - startTime);
                    }
                }

                // af_channel wins over af_status. The field is overwritten even when both are
                // missing, which leaves it null until getChannel reloads it.
                mChannel = conversionData.get("af_channel");
                if (TextUtils.isEmpty(mChannel)) {
                    mChannel = conversionData.get("af_status");
                }

                if (!TextUtils.isEmpty(mChannel)) {
                    dispatch(mChannel);
                }

                statAfDataGet(conversionData, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };

        // The listener is registered before tracking starts, and the cast requires the shared
        // context to be the Application.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, CommonEnv.getContext());
        AppsFlyerLib.getInstance().startTracking((Application) CommonEnv.getContext());
    }

    private void statFbLinkGet(String itemName, long waitTime) {
        StatisticsProxy.getReporter("fb_link_get")
                .put("item_name", itemName)
                .put("wait_time", String.valueOf(waitTime))
                .put("item_src", deepLinkType)
                .report();
    }

    /**
     * All entries are flattened into text like key="value", key2="value2" in HashMap order. A null
     * value prints as null, and so does a null channel in item_type.
     */
    public void statAfDataGet(Map<String, String> conversionData, long waitTime) {
        StringBuilder itemSrc = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = conversionData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            itemSrc.append(entry.getKey());
            itemSrc.append('=');
            itemSrc.append('"');
            itemSrc.append(entry.getValue());
            itemSrc.append('"');
            if (iterator.hasNext()) {
                itemSrc.append(',').append(' ');
            }
        }
        StatisticsProxy.getReporter("af_data_get")
                .put("item_src", itemSrc.toString())
                .put("wait_time", String.valueOf(waitTime))
                .put("item_type", String.valueOf(mChannel))
                .report();
    }

}
