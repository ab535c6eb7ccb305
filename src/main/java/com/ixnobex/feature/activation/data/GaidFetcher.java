/*
 * A background thread that tries a chain of advertising-id sources in a fixed order and reports
 * the first non-empty result. It first posts onPreFetch, then tries the app context and the host
 * context in turn, first with AdvertisingUtil's client lookup, then its reflection lookup, then
 * the OAID lookup. Each step runs only while the value is still empty. A success from any source
 * after the first app-context lookup sends a statistics event naming the source.
 */
package com.ixnobex.feature.activation.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.activation.logic.Activation;
import com.ixnobex.feature.activation.publish.config.ActivationConfig;
import com.ixnobex.feature.activation.utils.AdvertisingUtil;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.library.base.utils.concurrent.ThreadManager;

/**
 * A Thread can be started only once, so each fetch attempt needs a new instance.
 */
public class GaidFetcher extends Thread {

    /**
     * Written on this thread and read later by the posted onFinish runnable.
     */
    public String gaid = null;

    public IGaidFetcherListener iGaidFetcherListener;

    public interface IGaidFetcherListener {
        void onPreFetch();

        void onFinish(String gaid);
    }

    public void setGaidFetcherListener(IGaidFetcherListener listener) {
        iGaidFetcherListener = listener;
    }

    /**
     * Needs an ISPHostApp service to be registered.
     */
    public static Context getContext() {
        return ISPService.getService(ISPHostApp.class).getApplicationContext();
    }

    /**
     * Returns null when no activation config is set.
     */
    public static Context getRePluginHostContext() {
        ActivationConfig config = Activation.getInstance().getActivationConfig();
        if (config == null) {
            return null;
        }
        return config.getRePluginHostContext();
    }

    @Override
    public void run() {
        // Thread's own run does nothing here, since no Runnable was passed to the constructor.
        super.run();
        // Callbacks are posted to ThreadManager with the argument 2 instead of running on this
        // thread.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (iGaidFetcherListener != null){
                    iGaidFetcherListener.onPreFetch();
                }
            }
        });
        //先通过客户端获取
        gaid = AdvertisingUtil.getGaid(getContext());
        if (TextUtils.isEmpty(gaid)) {
            gaid = AdvertisingUtil.getGaid(getRePluginHostContext());
            if (!TextUtils.isEmpty(gaid)) {
                // Only the value's hashCode is reported along with the source name, so the
                // statistics show which path worked without the raw identifier.
                StatisticsProxy.getReporter("gd_fetcher").put("from", "replugin_client").put("val", String.valueOf(gaid.hashCode())).report();
            }
        }

        //从binder直接获取
        if (TextUtils.isEmpty(gaid)) {
            gaid = AdvertisingUtil.getGaidByReflect(getContext());
            if (!TextUtils.isEmpty(gaid)) {
                StatisticsProxy.getReporter("gd_fetcher").put("from", "binder").put("val", String.valueOf(gaid.hashCode())).report();
            }
        }

        //从binder直接获取（来自宿主进程）
        if (TextUtils.isEmpty(gaid)) {
            Context rePluginHostContext = getRePluginHostContext();
            if (rePluginHostContext != null) {
                gaid = AdvertisingUtil.getGaidByReflect(rePluginHostContext);
                if (!TextUtils.isEmpty(gaid)) {
                    StatisticsProxy.getReporter("gd_fetcher").put("from", "replugin_binder").put("val", String.valueOf(gaid.hashCode())).report();
                }
            }
        }

        //华为获取OAID
        if (TextUtils.isEmpty(gaid)) {
            gaid = AdvertisingUtil.getOaid(getContext());
            if (!TextUtils.isEmpty(gaid)) {
                StatisticsProxy.getReporter("gd_fetcher").put("from", "huawei_client").put("val", String.valueOf(gaid.hashCode())).report();
            }
        }

        //华为获取OAID（宿主）
        if (TextUtils.isEmpty(gaid)) {
            gaid = AdvertisingUtil.getOaid(getRePluginHostContext());
            if (!TextUtils.isEmpty(gaid)) {
                StatisticsProxy.getReporter("gd_fetcher").put("from", "huawei_replugin_client").put("val", String.valueOf(gaid.hashCode())).report();
            }
        }
        // onFinish is posted even when every source failed, so listeners must accept a null or
        // empty gaid.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (iGaidFetcherListener != null){
                    iGaidFetcherListener.onFinish(gaid);
                }
            }
        });
    }
}
