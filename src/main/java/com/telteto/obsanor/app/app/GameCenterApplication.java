package com.telteto.obsanor.app.app;

import android.app.Application;
import android.text.TextUtils;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.publish.ISPNetworkManager;
import com.ixnobex.feature.network.publish.config.AppNetConfig;
import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.feature.activation.publish.config.IGetDidCallback;
import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.obsanor.base.BasicFileProvider;
import com.obsanor.base.RunTime;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.base.timer.TimerLoggerUtil;
import com.obsanor.config.ConfigLogic;
import com.obsanor.report.stat.ReportHelper;
import com.obsanor.base.util.NewPreferencesUtils;
import com.obsanor.network.GeneralParamProvider;
import com.obsanor.network.interceptor.LocalServerInterceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.appjoint.core.AppSpec;
import okhttp3.HttpUrl;

/**
 * The app's Application: sets up the environment the modules read, then the network, remote
 * config, device activation and statistics.
 */
@AppSpec
public class GameCenterApplication extends Application {
    /**
     * The setting that points every host the app names at one server, e.g. the local stand-in
     * backend: -Dobsanor.server=http://127.0.0.1:8080. Without it the app keeps its own hosts.
     */
    public static final String SERVER_SETTING = "obsanor.server";

    private static GameCenterApplication sApplication;

    /** Runs once, when the device id arrives: WelcomePresenter parks the user load here. */
    public Runnable didRunnable;

    public static GameCenterApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(ActivityLifecycleObservable.getInstance());
        CommonEnv.init(this, false);
        RunTime.init(this, RunTime.BUILD_TYPE_GP, false);
        NewPreferencesUtils.init(this);
        HttpSettingUtil.setCacheDir(getCacheDir().getAbsolutePath());
        BasicFileProvider.Companion.setSName(getPackageName() + ".BasicFileProvider");
        TimerLoggerUtil.newTimingLogger("start_up");
        initNetwork();
        ConfigLogic.getInstance().init(this);
        ActivationUtil.initActivation(true, new IGetDidCallback<DidEntity>() {
            @Override
            public void onSuccess(DidEntity result) {
                runDidRunnable();
            }

            // Without a device id the app still goes on, as a guest of this device.
            @Override
            public void onFailed(Exception e) {
                runDidRunnable();
            }
        });
        ReportHelper.init();
        // The @ModuleSpec Applications (feedback) start here, as the real AppJoint's transform has them.
        AppJoint.startModules(this);
    }

    private void runDidRunnable() {
        Runnable runnable = didRunnable;
        didRunnable = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    private void initNetwork() {
        AppNetConfig.Builder config = new AppNetConfig.Builder(RunTime.ANM)
                .configParamProvider(new GeneralParamProvider());
        String server = System.getProperty(SERVER_SETTING);
        if (!TextUtils.isEmpty(server)) {
            config.customInterceptors(Collections.singletonList(new LocalServerInterceptor(server)));
            // Plain http connections outside OkHttp (the About screen's debug switch) reach it as
            // a proxy.
            HttpUrl local = HttpUrl.get(server);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(local.host(), local.port()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    boolean elsewhere = "http".equals(uri.getScheme()) && !local.host().equals(uri.getHost());
                    return Collections.singletonList(elsewhere ? proxy : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
        }
        ISPService.getService(ISPNetworkManager.class).initNetwork(config.build());
    }
}
