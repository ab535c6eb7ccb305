/*
 * Runs the activation as a chain of asynchronous requests: each response listener decides, in its
 * own callbacks, which request to send next. Every onResponseSuccess first passes the reply
 * through checkResult. A bad reply is sent into that listener's own onResponseFailure, so the
 * configured callback sees a single failure path. The install flag kept by ActivationDataReader is
 * the state that chooses between install2 and signin2.
 */
package com.ixnobex.feature.activation.logic;

import android.content.Context;

import com.ixnobex.feature.activation.data.ActivationDataReader;
import com.ixnobex.feature.activation.data.GaidFetcher;
import com.ixnobex.feature.activation.publish.ISPActivation;
import com.ixnobex.feature.activation.publish.config.ActivationConfig;
import com.ixnobex.feature.activation.publish.config.IGetDidCallback;
import com.ixnobex.feature.activation.publish.config.IInstallCallback;
import com.ixnobex.feature.activation.publish.config.ISigninCallback;
import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.feature.activation.publish.entity.SigninEntity;
import com.ixnobex.feature.activation.request.ActivationException;
import com.ixnobex.feature.activation.request.GetDidRequest;
import com.ixnobex.feature.activation.request.InstallRequest;
import com.ixnobex.feature.activation.request.ParamsHelper;
import com.ixnobex.feature.activation.request.SigninRequest;
import com.ixnobex.feature.activation.utils.ContextProvide;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.channel.host.ISPInstallConfig;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import io.github.prototypez.appjoint.core.ServiceProvider;

/**
 * The activation flow. It also answers ISPInstallConfig for the channel readers, from the switches
 * of the ActivationConfig given to init, so init must run before anything reads the channel.
 * <p>
 * One activation: fetch the advertising id, then get_did2 (every start; the reply's did, abslot
 * and times are merged into the store), then install2 once per install until it succeeds, then
 * signin2. A failed get_did2 ends the run; install2 failing still goes on to signin2.
 */
@ServiceProvider
@SuppressWarnings({"unchecked", "rawtypes"})
public class Activation implements ISPActivation, ISPInstallConfig {

    // Set only by init. Every request method dereferences it, so calling any of them before init
    // throws a NullPointerException.
    public ActivationConfig activationConfig;

    /**
     * The cast assumes the registered ISPActivation is this class.
     */
    public static Activation getInstance() {
        // When no ISPActivation is registered, the lookup gives null and so does this method.
        return (Activation) ISPService.getService(ISPActivation.class);
    }

    /**
     * Null until init has run.
     */
    public ActivationConfig getActivationConfig() {
        return activationConfig;
    }

    /**
     * Stores the config, prepares the stored activation data, and starts an activation when the
     * config asks for it (isNeedInit).
     */
    @Override
    public void init(ActivationConfig activationConfig) {
        this.activationConfig = activationConfig;
        // Runs before startActivation, so the reader is initialized before the advertising id
        // fetch begins.
        ActivationDataReader.getInstance().init();
        // When this is false nothing starts, and the caller has to call startActivation itself.
        if (activationConfig.isNeedInit()) {
            startActivation();
        }
    }

    @Override
    public void startActivation() {
        // The gaid handed to onFinish is ignored here; the did request only waits for the fetch to
        // finish.
        ActivationDataReader.getInstance().startGaidFetcher(new GaidFetcher.IGaidFetcherListener() {
            @Override
            public void onPreFetch() {
            }

            @Override
            public void onFinish(String gaid) {
                requestDid();
            }
        });
    }

    @Override
    public void appExit() {
        ActivationDataReader.getInstance().appExit();
    }

    public void requestDid() {
        // Read again on every request. A null callback only means no one is told the outcome.
        final IGetDidCallback callback = activationConfig.getGetDidCallback();
        GetDidRequest.getDid(new BaseRequestWrapper.ResponseListener<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onResponseFailure(Exception e, Object request) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            @Override
            public void onResponseSuccess(BaseRequestEntity<DidEntity> result, Object request, boolean isCache) {
                // A non-success status or missing data ends the run here. Neither install2 nor
                // signin2 follows a failed get_did2.
                Exception error = checkResult(result, true);
                if (error != null) {
                    onResponseFailure(error, request);
                    return;
                }
                // The reply is stored before the callback runs, so code reading
                // ActivationDataReader inside onSuccess already sees the new did.
                ActivationDataReader.getInstance().setDidEntity(result.getData());
                if (callback != null) {
                    callback.onSuccess(result.getData());
                }
                // On a first start the flag is false, so install2 runs. Once install2 has
                // succeeded, later starts go straight to signin2.
                if (ActivationDataReader.getInstance().getInstallFlag()) {
                    requestSignin();
                } else {
                    requestInstall();
                }
            }
        }, ParamsHelper.resovleClazzInfo(callback)).sendRequest();
    }

    public void requestInstall() {
        final IInstallCallback callback = activationConfig.getInstallCallback();
        InstallRequest.insall(new BaseRequestWrapper.ResponseListener<BaseRequestEntity<DidEntity>>() {
            @Override
            public void onResponseFailure(Exception e, Object request) {
                if (callback != null) {
                    callback.onFailed(e);
                }
                // Signin runs after the failure callback. The flag stays false, so install2 is
                // tried again on the next start.
                requestSignin();
            }

            @Override
            public void onResponseSuccess(BaseRequestEntity<DidEntity> result, Object request, boolean isCache) {
                Exception error = checkResult(result, true);
                if (error != null) {
                    onResponseFailure(error, request);
                    return;
                }
                ActivationDataReader.getInstance().setDidEntity(result.getData());
                // Set only after checkResult accepts the reply. A failed or empty install2 reply
                // therefore never marks the install as done.
                ActivationDataReader.getInstance().setInstallFlag(true);
                if (callback != null) {
                    callback.onSuccess(result.getData());
                }
                requestSignin();
            }
        }, ParamsHelper.resovleClazzInfo(callback)).sendRequest();
    }

    public void requestSignin() {
        final ISigninCallback callback = activationConfig.getSigninCallback();
        SigninRequest.signin(new BaseRequestWrapper.ResponseListener<BaseRequestEntity<SigninEntity>>() {
            @Override
            public void onResponseFailure(Exception e, Object request) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            @Override
            public void onResponseSuccess(BaseRequestEntity<SigninEntity> result, Object request, boolean isCache) {
                // needData is false, so a successful signin2 reply is accepted even without data,
                // and onSuccess may then receive null.
                Exception error = checkResult(result, false);
                if (error != null) {
                    onResponseFailure(error, request);
                } else if (callback != null) {
                    callback.onSuccess(result.getData());
                }
            }
        }, ParamsHelper.resovleClazzInfo(callback)).sendRequest();
    }

    /**
     * Null for a reply with status 1 (and data, when needData); otherwise the failure to report,
     * carrying the reply's status and msg (status 0 when there was no reply body).
     */
    public static ActivationException checkResult(BaseRequestEntity<?> result, boolean needData) {
        if (result == null) {
            return new ActivationException(0, "empty response");
        }
        // For example, get_did2 answering with status 1 but no data gives ActivationException(1,
        // msg). The failure then carries a success status.
        if (!result.isSuccess() || (needData && result.getData() == null)) {
            return new ActivationException(result.getStatus(), result.getMsg());
        }
        return null;
    }

    @Override
    public boolean enableGpReferrer() {
        return activationConfig.enableGpReferrer();
    }

    @Override
    public String getAppsFlyerKey() {
        return activationConfig.getAppsFlyerKey();
    }

    @Override
    public String getDefaultChannel() {
        return activationConfig.getDefaultChannel();
    }

    @Override
    public boolean enableWalle() {
        return activationConfig.enableWalle();
    }

    @Override
    public boolean enableZipComment() {
        return activationConfig.enableZipComment();
    }

    @Override
    public boolean enableHuaweiReferrer() {
        // The interface method name differs from the config's method, enableHuawei.
        return activationConfig.enableHuawei();
    }

    @Override
    public boolean enableGpInstallReferrer() {
        return activationConfig.enableGpInstallReferrer();
    }

    @Override
    public Context getContextCompat() {
        // Comes from ContextProvide, not from activationConfig, so unlike the other
        // ISPInstallConfig answers it works before init.
        return ContextProvide.getContext();
    }
}
