/*
 * Holds the settings the activation flow reads: the server host, the three endpoint paths, a
 * callback per endpoint, a provider of extra parameters, a provider of old-version values, channel
 * and referrer switches, and a host Context. A config is normally made by the nested Builder,
 * whose build() rejects an empty host or path and then copies every builder field onto a new
 * instance. All fields are public and mutable, so an instance made with new can also be edited
 * directly, and that path skips the check. On the request side, RequestBuilderFactory and
 * ParamsHelper read the host, paths, enableCountry and the params provider from Activation's
 * current config.
 */
package com.ixnobex.feature.activation.publish.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 激活Config
 */
@SuppressWarnings("ALL")
public class ActivationConfig {

    /**
     * 接口回调
     */
    public IGetDidCallback<?> iGetDidCallback;
    /**
     * Callback for the install request, typed by some DidEntity subtype; the wildcard lets any
     * such subtype be stored, and the config only holds the reference.
     */
    public IInstallCallback<?> iInstallCallback;
    public ISigninCallback<?> iSigninCallback;

    /**
     * 是否需要初始化
     */
    public boolean isNeedInit = true;

    /**
     * 设置激活请求需要请求api地址
     */
    public String apiHost;

    /**
     * 获取did接口请求的路径
     */
    public String getDidUrlPath;

    /**
     * install接口，上传install相关信息，获取did等信息
     */
    public String installUrlPath;

    /**
     * 静默登录接口
     */
    public String signinUrlPath;

    /**
     * Supplies extra parameters for each endpoint; ParamsHelper.putExtraParams merges them over
     * the base parameters, and a null provider means no extras are added.
     */
    public IActivationRequestParams iActivationRequestParams;

    //兼容旧版did逻辑
    public IActivationCompatible iActivationCompatible;

    //静默登录页面
    public Class<? extends Activity> activationActivity;

    //是否开启获取gpinstallreferrer
    public boolean enableGpInstallReferrer = true;
    //是否开启获取huaweireferrer
    public boolean enableHuawei = false;
    //是否开启获取gpreferrer
    public boolean enableGpReferrer = true;
    //AppsFlyer的key
    public String AF_KEY = "";
    //是否开启获取walle渠道
    public boolean enableWalle = true;
    //是否开启获取注释渠道
    public boolean enableZipComment = true;
    //默认渠道
    public String defaultChannel = "";
    //RP的宿主Context
    public Context rePluginHostContext = null;

    /**
     * When true, ParamsHelper adds a "cou" parameter, and also a "country" one if the shared
     * public parameters contain that key; both need those public parameters to be non-empty.
     */
    public boolean enableCountry = true;

    /**
     * RequestBuilderFactory uses this as the server URL for all three endpoints; the path getters
     * below supply the suffix.
     */
    public String getApiHost() {
        return apiHost;
    }

    public String getDefaultChannel() {
        return defaultChannel;
    }

    /**
     * Class of the silent sign-in page; it is only stored here and is null unless configured.
     */
    public Class<? extends Activity> getActivationActivity() {
        return activationActivity;
    }

    /**
     * Source of old-version values such as did and client id; null unless configured.
     */
    public IActivationCompatible getActivationCompatible() {
        return iActivationCompatible;
    }

    public IActivationRequestParams getActivationRequestParams() {
        return iActivationRequestParams;
    }

    /**
     * Suffix for the TAG_GET_DID request, chosen in RequestBuilderFactory.getApi; the install and
     * signin paths are chosen the same way for their tags.
     */
    public String getGetDidUrlPath() {
        return getDidUrlPath;
    }

    public String getInstallUrlPath() {
        return installUrlPath;
    }

    public String getSigninUrlPath() {
        return signinUrlPath;
    }

    public IGetDidCallback<?> getGetDidCallback() {
        return iGetDidCallback;
    }

    public IInstallCallback<?> getInstallCallback() {
        return iInstallCallback;
    }

    public ISigninCallback<?> getSigninCallback() {
        return iSigninCallback;
    }

    /**
     * The install referrer, Play referrer, Walle and zip-comment lookups default to enabled; the
     * Huawei one defaults to disabled.
     */
    public boolean enableGpInstallReferrer() {
        return enableGpInstallReferrer;
    }

    public boolean enableHuawei() {
        return enableHuawei;
    }

    public boolean enableGpReferrer() {
        return enableGpReferrer;
    }

    /**
     * Returns the AppsFlyer key held in AF_KEY; it is empty by default, and null if the builder
     * was given null.
     */
    public String getAppsFlyerKey() {
        return AF_KEY;
    }

    public boolean enableWalle() {
        return enableWalle;
    }

    public boolean enableZipComment() {
        return enableZipComment;
    }

    public boolean isNeedInit() {
        return isNeedInit;
    }

    /**
     * Null unless configured; the builder default is also null.
     */
    public Context getRePluginHostContext() {
        return rePluginHostContext;
    }

    public boolean enableCountry() {
        return enableCountry;
    }

    /**
     * Collects settings through chained config methods, each returning this, and copies them into
     * a new ActivationConfig in build(). Its defaults match the config's own except
     * defaultChannel, which starts null here rather than empty, so a built config without
     * configDefaultChannel carries null. enableHuawei has no config method and stays false unless
     * the public field is set directly.
     */
    public static final class Builder {

        public IGetDidCallback<?> iGetDidCallback;
        public IInstallCallback<?> iInstallCallback;
        public ISigninCallback<?> iSigninCallback;

        public boolean isNeedInit = true;
        public String defaultChannel;
        public boolean enableGpInstallReferrer = true;
        public boolean enableHuawei = false;
        public boolean enableGpReferrer = true;
        public boolean enableWalle = true;
        public boolean enableZipComment = true;
        public String af_key = "";

        public String apiHost;
        public String getDidUrlPath;
        public String installUrlPath;
        public String signinUrlPath;
        public IActivationRequestParams iActivationRequestParams;
        public IActivationCompatible iActivationCompatible;
        public Class<? extends Activity> activationActivity;
        public Context rePluginHostContext = null;
        public boolean enableCountry = true;

        /**
         * Stored as isNeedInit, which defaults to true.
         */
        public Builder configNeedInit(boolean isNeedInit) {
            this.isNeedInit = isNeedInit;
            return this;
        }

        /**
         * 设置激活请求api请求地址
         *
         * @param apiHost
         * @return
         */
        public Builder configApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        /**
         * getDid的url地址
         *
         * @param getDidUrlPath
         * @return
         */
        public Builder configGetDidUrlPath(String getDidUrlPath) {
            this.getDidUrlPath = getDidUrlPath;
            return this;
        }

        /**
         * install，获取did的接口地址
         *
         * @param installUrlPath
         * @return
         */
        public Builder configInstallUrlPath(String installUrlPath) {
            this.installUrlPath = installUrlPath;
            return this;
        }

        /**
         * signin，静默登录的接口地址
         *
         * @param signinUrlPath
         * @return
         */
        public Builder configSigninUrlPath(String signinUrlPath) {
            this.signinUrlPath = signinUrlPath;
            return this;
        }

        /**
         * 设置getDid接口的回调
         *
         * @param iGetDidCallback
         * @return
         */
        public Builder configGetDidCallback(IGetDidCallback<?> iGetDidCallback) {
            this.iGetDidCallback = iGetDidCallback;
            return this;
        }

        /**
         * 设置Install接口的回调
         *
         * @param iInstallCallback
         * @return
         */
        public Builder configInstallCallback(IInstallCallback<?> iInstallCallback) {
            this.iInstallCallback = iInstallCallback;
            return this;
        }

        /**
         * 设置signin接口的回调
         *
         * @param iSigninCallback
         * @return
         */
        public Builder configSigninCallback(ISigninCallback<?> iSigninCallback) {
            this.iSigninCallback = iSigninCallback;
            return this;
        }

        /**
         * 设置各接口的自定义params
         *
         * @param iActivationRequestParams
         * @return
         */
        public Builder configActivationRequestParams(IActivationRequestParams iActivationRequestParams) {
            this.iActivationRequestParams = iActivationRequestParams;
            return this;
        }

        /**
         * 设置兼容前一版，提供Did,gen,time,clientId等信息
         *
         * @param iActivationCompatible
         * @return
         */
        public Builder configActivationCompatible(IActivationCompatible iActivationCompatible) {
            this.iActivationCompatible = iActivationCompatible;
            return this;
        }

        /**
         * 是否开启GP安装渠道
         *
         * @param enableGpInstallReferrer
         * @return
         */
        public Builder configGpInstallReferrer(boolean enableGpInstallReferrer) {
            this.enableGpInstallReferrer = enableGpInstallReferrer;
            return this;
        }

        /**
         * 是否开启GP referrer
         *
         * @param enableGpReferrer
         * @return
         */
        public Builder configGpReferrer(boolean enableGpReferrer) {
            this.enableGpReferrer = enableGpReferrer;
            return this;
        }

        /**
         * AppsFlyer的key
         *
         * @param af_key
         * @return
         */
        public Builder configAppsFlyer(String af_key) {
            this.af_key = af_key;
            return this;
        }

        /**
         * 是否开启walle渠道获取
         *
         * @param enableWalle
         * @return
         */
        public Builder configWalle(boolean enableWalle) {
            this.enableWalle = enableWalle;
            return this;
        }

        /**
         * 是否开启注释渠道获取
         *
         * @param enableZipComment
         * @return
         */
        public Builder configZipComment(boolean enableZipComment) {
            this.enableZipComment = enableZipComment;
            return this;
        }

        /**
         * 静默登录页面
         *
         * @param activationActivity
         * @return
         */
        public Builder configActivationActivity(Class<? extends Activity> activationActivity) {
            this.activationActivity = activationActivity;
            return this;
        }

        /**
         * Without this call the built config's defaultChannel is null.
         */
        public Builder configDefaultChannel(String defaultChannel) {
            this.defaultChannel = defaultChannel;
            return this;
        }

        /**
         * RP的宿主Context
         *
         * @param hostContext 我们应用的上下文
         * @return
         */
        public Builder configRePluginHostContext(Context hostContext) {
            this.rePluginHostContext = hostContext;
            return this;
        }

        /**
         * Turning this off stops ParamsHelper from adding the country parameters.
         */
        public Builder configEnableCountry(boolean enableCountry) {
            this.enableCountry = enableCountry;
            return this;
        }

        /**
         * Validates, then copies. The four host and path strings are the only required settings;
         * the callbacks, providers and context may stay null.
         */
        public ActivationConfig build() {
            ActivationConfig activationConfig = new ActivationConfig();
            // TextUtils.isEmpty treats null and "" as empty, so a path left unset or set to ""
            // fails. For example, with the host and three paths set but signinUrlPath null, this
            // throws, and the message lists all four values so the missing one shows as null.
            if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(getDidUrlPath)
                    || TextUtils.isEmpty(installUrlPath) || TextUtils.isEmpty(signinUrlPath)) {
                throw new IllegalArgumentException("host/path can not be empty! apiHost: " + apiHost
                + ", getDidPath: " + getDidUrlPath + ", installPath: " + installUrlPath + ", signinPath: " + signinUrlPath);
            }
            // Every builder field is copied, nulls included, so an unset builder field replaces
            // the config's own initial value.
            activationConfig.isNeedInit = isNeedInit;
            activationConfig.apiHost = apiHost;
            activationConfig.getDidUrlPath = getDidUrlPath;
            activationConfig.installUrlPath = installUrlPath;
            activationConfig.signinUrlPath = signinUrlPath;
            activationConfig.iActivationRequestParams = iActivationRequestParams;
            activationConfig.iActivationCompatible = iActivationCompatible;
            activationConfig.enableGpInstallReferrer = enableGpInstallReferrer;
            activationConfig.enableHuawei = enableHuawei;
            activationConfig.enableGpReferrer = enableGpReferrer;
            // The builder's af_key becomes AF_KEY, which is read back through getAppsFlyerKey.
            activationConfig.AF_KEY = af_key;
            activationConfig.enableWalle = enableWalle;
            activationConfig.enableZipComment = enableZipComment;
            //回调类
            activationConfig.iGetDidCallback = iGetDidCallback;
            activationConfig.iInstallCallback = iInstallCallback;
            activationConfig.iSigninCallback = iSigninCallback;
            activationConfig.activationActivity = activationActivity;
            activationConfig.defaultChannel = defaultChannel;
            activationConfig.rePluginHostContext = rePluginHostContext;
            activationConfig.enableCountry = enableCountry;

            // Returns a new config on every call; references such as the callbacks and the host
            // Context are shared between configs built from the same builder.
            return activationConfig;
        }
    }
}
