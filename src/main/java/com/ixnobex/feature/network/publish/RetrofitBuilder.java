/*
 * Assembles a Retrofit service proxy backed by a freshly built OkHttpClient. Callers set toggles,
 * extra interceptors and call adapter factories through the fluent methods, then call create,
 * which reads these together with the shared NetworkManager config. Each create call builds a new
 * client and Retrofit instance, so changes made afterwards affect only later calls. The config
 * must already be set, because create dereferences it.
 */
package com.ixnobex.feature.network.publish;

import androidx.annotation.NonNull;

import com.ixnobex.feature.base.host.IDataCrypto;
import com.ixnobex.feature.network.NetworkManager;
import com.ixnobex.feature.network.okhttp.OkHttpEventManager;
import com.ixnobex.feature.network.okhttp.interceptors.DecodeRespnseInterceptor;
import com.ixnobex.feature.network.okhttp.interceptors.GZipResponseInterceptor;
import com.obsanor.network.interceptor.CustomPublicParamsInterceptor;
import com.ixnobex.feature.network.okhttp.interceptors.UnexpectedExceptionInterceptor;
import com.ixnobex.feature.network.utils.NemoHostnameVerifier;
import com.ixnobex.feature.network.utils.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder
{
    public boolean enableGZip;
    public boolean enableResponseDecode;
    public boolean enablePublicParams;

    public String baseUrl;
    public List<Interceptor> interceptorsList;
    public List<CallAdapter.Factory> callAdapterFactoryList;

    /**
     * All three optional interceptors start enabled; the setters at the end of the class turn them
     * off.
     */
    public RetrofitBuilder(String baseUrl)
    {
        this.baseUrl = baseUrl;
        enableGZip = true;
        enablePublicParams = true;
        enableResponseDecode = true;
        interceptorsList = new ArrayList<>();
        callAdapterFactoryList = new ArrayList<>();
    }

    public RetrofitBuilder addCallAdapterFactory(CallAdapter.Factory factory)
    {
        callAdapterFactoryList.add(factory);
        return this;
    }

    public RetrofitBuilder addInterceptor(@NonNull Interceptor interceptor)
    {
        interceptorsList.add(interceptor);
        return this;
    }

    public <T> T create(Class<T> service)
    {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so this one wraps
        // every other. On the way back, a response passes through the gzip interceptor first and
        // the outermost interceptors last.
        okBuilder.addInterceptor(new UnexpectedExceptionInterceptor());
        for (Interceptor interceptor : interceptorsList)
        {
            okBuilder.addInterceptor(interceptor);
        }

        // Common interceptors from the config may be null, and are then skipped.
        if(NetworkManager.getNetConfig().getCommonInterceptors() != null)
        {
            for(Interceptor interceptor : NetworkManager.getNetConfig().getCommonInterceptors())
            {
                okBuilder.addInterceptor(interceptor);
            }
        }

        if (enablePublicParams)
        {
            okBuilder.addInterceptor(new CustomPublicParamsInterceptor());
        }

        if (enableResponseDecode)
        {
            IDataCrypto dataCrypto = NetworkManager.getNetConfig().getDataCrypto();
            // The decode interceptor is added only when the builder flag is on and a crypto
            // exists; the config's own decode flag is not checked here.
            if (dataCrypto != null)
                okBuilder.addInterceptor(new DecodeRespnseInterceptor(dataCrypto, OkHttpEventManager.getInstance()));
        }

        if (enableGZip)
        {
            okBuilder.addInterceptor(new GZipResponseInterceptor());
        }
        try
        {
            okBuilder.sslSocketFactory(new TLSSocketFactory(), defaultTrustManager());
        }
        catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e)
        {
            // If TLS setup fails, the stack trace is printed and the client keeps OkHttp's default
            // socket factory and trust manager.
            e.printStackTrace();
        }
        // Connect, read and write each time out after 60 seconds.
        okBuilder.hostnameVerifier(new NemoHostnameVerifier())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        okBuilder.eventListenerFactory(OkHttpEventManager.getInstance().getEventListenerFactory());
        //最后设置Retrofit2
        Retrofit.Builder rfBuild = new Retrofit.Builder();
        // Adapter factories are registered in the order they were added, and Retrofit consults
        // them in that order.
        for (CallAdapter.Factory factory : callAdapterFactoryList)
        {
            rfBuild.addCallAdapterFactory(factory);
        }
        // Retrofit rejects a baseUrl whose path does not end in a slash, so such a URL makes
        // create throw.
        Retrofit mDefaultRetrofit = rfBuild.addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(okBuilder.build())
                .build();

        return mDefaultRetrofit.create(service);
    }

    // the platform's default trust manager, backed by the system key store
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException
    {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers())
        {
            if (manager instanceof X509TrustManager)
                return (X509TrustManager) manager;
        }
        // Thrown when no X509 manager exists; create catches it along with the other TLS errors.
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    public RetrofitBuilder enableGZip(boolean enable)
    {
        enableGZip = enable;
        return this;
    }

    public RetrofitBuilder enablePublicParams(boolean enable)
    {
        enablePublicParams = enable;
        return this;
    }

    public RetrofitBuilder enableResponseDecode(boolean enable)
    {
        enableResponseDecode = enable;
        return this;
    }


}
