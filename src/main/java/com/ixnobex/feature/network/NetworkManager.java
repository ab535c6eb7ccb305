/*
 * Collects the common query parameters sent with app network requests and sets up the shared
 * OkHttp client. initNetwork must run first: it stores the config, looks up the account, host
 * context and activation reader, fills constParams and the bucket, and registers a builder
 * callback that installs TLS settings and the config's interceptors. All state lives in static
 * fields, so every instance and the static helpers share it. getAllPublicParams prefers a full map
 * from the config's ParamProvider and otherwise layers per-call values over the constant ones.
 */
package com.ixnobex.feature.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixnobex.feature.base.host.ISPAccount;
import com.ixnobex.feature.base.host.ISPActivationDataReader;
import com.ixnobex.feature.base.host.ISPHostApp;
import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.OkHttpBuilderDispatcherListener;
import com.ixnobex.feature.network.okhttp.chache.NemoCacheStrategy;
import com.ixnobex.feature.network.publish.ISPNetworkManager;
import com.ixnobex.feature.network.publish.config.AppNetConfig;
import com.ixnobex.feature.network.publish.config.ParamProvider;
import com.ixnobex.feature.network.utils.NemoHostnameVerifier;
import com.ixnobex.feature.network.utils.TLSSocketFactory;
import com.ixnobex.library.base.utils.DeviceUtil;
import com.ixnobex.library.base.utils.NetUtils;
import com.ixnobex.library.base.utils.PhoneUtil;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.appjoint.core.ServiceProvider;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@ServiceProvider
public class NetworkManager
    implements ISPNetworkManager
{

    public NetworkManager()
    {
    }

    /**
     * Returns the provider's own map when it is non-empty; otherwise builds the inner parameters
     * and adds locale, start type and region only when each is non-empty, so blank values are left
     * out rather than sent empty.
     */
    public static Map<String, String> getAllPublicParams()
    {
        // Without a config or provider, the inner parameters are the whole result.
        if(appNetConfig == null || appNetConfig.getParamProvider() == null)
            return getInnerPublicParams();
        ParamProvider paramProvider = appNetConfig.getParamProvider();
        Map<String, String> allPublicParams = paramProvider.getAllPublicParams();
        if(allPublicParams == null || allPublicParams.isEmpty())
        {
            Map<String, String> innerPublicParams = getInnerPublicParams();
            String appLocale = paramProvider.getAppLocale();
            if(!TextUtils.isEmpty(appLocale))
                innerPublicParams.put("lan", appLocale);
            String startType = paramProvider.getStartType();
            if(!TextUtils.isEmpty(startType))
                innerPublicParams.put("sty", startType);
            String appRegion = paramProvider.getAppRegion();
            if(!TextUtils.isEmpty(appRegion))
                innerPublicParams.put("reg", appRegion);
            // Extra parameters go in last, so a key they share with an earlier entry, such as uid,
            // replaces it.
            Map<String, String> extraPublicParam = paramProvider.getExtraPublicParam();
            if(extraPublicParam != null)
                innerPublicParams.putAll(extraPublicParam);
            return innerPublicParams;
        } else
        {
            return allPublicParams;
        }
    }

    /**
     * Copies constParams into a new map on each call, so callers may change the result without
     * touching the shared constants; constParams must already be set by initConstParams.
     */
    public static Map<String, String> getInnerPublicParams()
    {
        HashMap<String, String> params = new HashMap<>(constParams);
        // A fresh random uuid is generated per call, so its value differs between calls.
        params.put("uuid", UUID.randomUUID().toString());
        if(mAccount != null && mAccount.hasLogin())
        {
            UserEntity userInfo = mAccount.getUserInfo();
            if(userInfo != null && !TextUtils.isEmpty(userInfo.getUid()))
                params.put("uid", userInfo.getUid());
        }
        // Without an activation reader, the device, channel, country and network keys are left
        // out.
        if(activationReader == null)
            return params;
        params.put("sid", activationReader.getSoftwareId());
        params.put("did", activationReader.getDid());
        params.put("aid", activationReader.getAndroidId());
        params.put("gaid", activationReader.getGaid());
        params.put("cha", activationReader.getChannel());
        params.put("sub", activationReader.getSubChannel());
        params.put("abslot", activationReader.getAbslot());
        // This country value replaces the one put into constParams from the phone's country ISO.
        params.put("cou", activationReader.getCountry());
        params.put("net", NetUtils.getNetworkType(mContext));
        return params;
    }

    /**
     * Fails fast before initNetwork has stored a config.
     */
    public static AppNetConfig getNetConfig()
    {
        if(appNetConfig == null)
            throw new IllegalStateException("Need Call NetworkManager initNetwork first");
        else
            return appNetConfig;
    }

    /**
     * Any exception is swallowed, and because the map is created before the first put, a failure
     * leaves constParams non-null but holding only the keys added so far.
     */
    public static void initConstParams()
    {
        try
        {
            constParams = new HashMap<>();
            constParams.put("anm", appNetConfig.getAppIdentity());
            constParams.put("ver", DeviceUtil.getVersionName(mContext));
            constParams.put("verc", String.valueOf(DeviceUtil.getVersionCode(mContext)));
            constParams.put("cou", PhoneUtil.getCountryIso(mContext));
            constParams.put("slan", DeviceUtil.getLanguage());
            constParams.put("pf", "android");
            constParams.put("os", String.valueOf(Build.VERSION.SDK_INT));
            constParams.put("brd", DeviceUtil.getBrand());
            constParams.put("mod", DeviceUtil.getDeviceModel());
            constParams.put("isp", PhoneUtil.getNetOperator(mContext));
            constParams.put("pkg", mContext.getPackageName());
            // A debug bucket other than -1 wins over the one derived from the software id; both
            // are reduced modulo 100 and made non-negative, e.g. a hash of -1234 gives abs(-34) =
            // 34 and a debug value of 250 gives 50, so bucketID ends in 0..99 or stays -1 when
            // neither source exists.
            if(appNetConfig.getDebugBucketID() != -1)
                bucketID = Math.abs(appNetConfig.getDebugBucketID() % 100);
            else
            if(activationReader != null)
                bucketID = Math.abs(activationReader.getSoftwareId().hashCode() % 100);
            if(bucketID != -1)
                constParams.put("bucket", String.valueOf(bucketID));
        }
        catch(Throwable throwable) { }
    }

    public ISPNetworkManager.Bucket getBucket()
    {
        // A negative bucketID means no bucket was assigned. Example: bucketID 7 gives index 7, 37
        // gives 37 / 10 + 9 = 12, and 99 gives 18.
        if(bucketID < 0)
            return null;
        // Buckets 0-9 map one to one; higher values share one bucket per ten.
        if(bucketID < 10)
            return ISPNetworkManager.Bucket.values()[bucketID];
        else
            return ISPNetworkManager.Bucket.values()[bucketID / 10 + 9];
    }

    public Map<String, String> getPublicParams()
    {
        return getAllPublicParams();
    }

    public int getRawBucket()
    {
        return bucketID;
    }

    /**
     * Order matters: the config and services are stored before initConstParams, which reads
     * appNetConfig, mContext and activationReader.
     */
    public void initNetwork(final AppNetConfig config)
    {
        appNetConfig = config;
        mAccount = AppJoint.service(ISPAccount.class);
        mContext = ISPService.getService(ISPHostApp.class).getApplicationContext();
        activationReader = AppJoint.service(ISPActivationDataReader.class);
        initConstParams();
        HttpSettingUtil.setMd5SignKey("YOUR_MD5_SIGN_KEY");
        // The cache is initialised before its filter parameters are set; a null filter list skips
        // setting them.
        NemoCacheStrategy.getInstance().initCache();
        List<String> cacheFilterParams = config.getCacheFilterParams();
        if(cacheFilterParams != null)
            NemoCacheStrategy.getInstance().setFilterParam(cacheFilterParams);
        // The callback captures config and is handed OkHttp builders by HttpSettingUtil; a null
        // builder skips all setup.
        HttpSettingUtil.setOkHttpBuilderDispatcherListener(new OkHttpBuilderDispatcherListener() {

            public void dispatch(OkHttpClient.Builder builder)
            {
label0:
                {
                    if(builder == null)
                        break label0;
                    try
                    {
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // Initialising with a null KeyStore makes the factory use the platform's
                        // default trusted certificates, and the first trust manager is taken as
                        // the X509 one paired with the custom socket factory.
                        trustManagerFactory.init((KeyStore) null);
                        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                        builder.sslSocketFactory(new TLSSocketFactory(), trustManager);
                        builder.hostnameVerifier(new NemoHostnameVerifier());
                    }
                    catch(KeyManagementException e)
                    {
                        // Each failure is only logged, which leaves the socket factory and
                        // hostname verifier unset by this callback, and the interceptors below are
                        // still added.
                        e.printStackTrace();
                    }
                    catch(NoSuchAlgorithmException e)
                    {
                        e.printStackTrace();
                    }
                    catch(KeyStoreException e)
                    {
                        e.printStackTrace();
                    }
                    if(config.getCommonInterceptors() != null)
                    {
                        Iterator<Interceptor> iterator = config.getCommonInterceptors().iterator();
                        // Interceptors are added in list order; the loop leaves through the label
                        // once the iterator is exhausted.
                        do
                        {
                            if(!iterator.hasNext())
                                break label0;
                            builder.addInterceptor(iterator.next());
                        } while(true);
                    }
                }
            }

        }
);
    }

    public boolean isInitialized()
    {
        return appNetConfig != null;
    }

    public static final String MD5_SIGNKEY = "YOUR_MD5_SIGN_KEY";
    /**
     * Shared static state written by initNetwork and initConstParams and read by the static
     * parameter helpers.
     */
    public static ISPAccount mAccount;
    public static ISPActivationDataReader activationReader;
    public static Context mContext;
    public static Map<String, String> constParams;
    public static AppNetConfig appNetConfig;
    /**
     * -1 marks that no bucket has been assigned; otherwise the value is in 0..99.
     */
    public static int bucketID = -1;


}
