/*
 * Base request that turns a builder's settings into a request: the constructor resolves cache
 * control, merges parameters through HttpSettingUtil, builds the URL and adds the common headers.
 * GET requests carry the merged parameters in the URL, while POST URLs omit them. The POST body is
 * produced lazily from mStrBody, zipped and passed through encrypt as the flags ask, then kept for
 * reuse.
 */
package com.ixnobex.feature.network.okhttp;

import com.ixnobex.library.base.utils.ZipUtils;

import java.util.Map;

public abstract class BaseAppRequest<T> extends BaseRequestWrapper<T>
{
    /**
     * Fluent builder with defaults of GET, empty server and suffix URLs, no cache clearing and the
     * factory's default client wrapper; cache has no default and must be set before a request is
     * built from it.
     */
    public static class Builder<T>
    {

        public static Builder newBuilder()
        {
            return new Builder<>();
        }

        public Builder<T> cache(NetCacheControl.Builder cache)
        {
            this.cache = cache;
            return this;
        }

        public Builder<T> clearCache(boolean clearCache)
        {
            this.clearCache = clearCache;
            return this;
        }

        public Builder<T> encrypt(boolean encrypt)
        {
            this.encrypt = encrypt;
            return this;
        }

        public Builder<T> httpClientWrapper(OkHttpClientWrapper okHttpClientWrapper)
        {
            this.okHttpClientWrapper = okHttpClientWrapper;
            return this;
        }

        public Builder listener(BaseRequestWrapper.ResponseListener<T> listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder<T> method(int method)
        {
            this.method = method;
            return this;
        }

        public Builder<T> needJsonParam(boolean needJsonParam)
        {
            this.needJsonParam = needJsonParam;
            return this;
        }

        public Builder<T> params(Map<String, String> params)
        {
            this.params = params;
            return this;
        }

        public Builder<T> postNeedGZip(boolean postNeedGZip)
        {
            this.postNeedGZip = postNeedGZip;
            return this;
        }

        public Builder<T> serverUrl(String serverUrl)
        {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder<T> suffixUrl(String suffixUrl)
        {
            this.suffixUrl = suffixUrl;
            return this;
        }

        public NetCacheControl.Builder cache;
        public boolean clearCache;
        public boolean encrypt;
        public BaseRequestWrapper.ResponseListener<T> listener;
        public int method;
        public boolean needJsonParam;
        public Map<String, String> params;
        public boolean postNeedGZip;
        public String serverUrl;
        public String suffixUrl;
        public OkHttpClientWrapper okHttpClientWrapper;

        public Builder()
        {
            suffixUrl = "";
            clearCache = false;
            serverUrl = "";
            okHttpClientWrapper = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();
            method = Method.GET;
        }
    }


    public BaseAppRequest(Builder<T> builder)
    {
        // An empty URL goes to the parent because the real one needs allParams, which is computed
        // below before buildRequestUrl runs and assigns url.
        super(builder.method, "", builder.okHttpClientWrapper, builder.listener);
        mCache = builder.cache.build();
        mClearCache = builder.clearCache;
        mNeedUpdateData = builder.cache.needUpdateData;
        allParams = HttpSettingUtil.handleParamData(builder.params, builder.needJsonParam);
        mNeedEncrypt = builder.encrypt;
        mPostNeedZip = builder.postNeedGZip;
        mSuffixUrl = builder.suffixUrl;
        url = buildRequestUrl(builder);
        addHeaders(HttpSettingUtil.buildCommonHeader());
    }

    /**
     * Returns the input unchanged; a subclass may override it, and genPostBodyDataByStr calls it
     * only when encryption was requested and bytes exist.
     */
    public byte[] encrypt(byte[] data)
    {
        return data;
    }

    /**
     * Example: a POST gets a URL built from serverUrl and suffixUrl only, while a GET passes
     * allParams as well so the parameters travel in the query.
     */
    public String buildRequestUrl(Builder<T> builder)
    {
        if(Method.POST == method)
            return HttpSettingUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl);
        else
            return HttpSettingUtil.buildAppParamsUrl(builder.serverUrl, builder.suffixUrl, allParams);
    }

    /**
     * Converts with the platform default charset and compresses before encrypting; a null body
     * returns null and skips both steps.
     */
    public byte[] genPostBodyDataByStr(String body, boolean needZip, boolean needEncrypt)
    {
        byte[] result;
        byte[] bytes;
        if(body != null)
            bytes = body.getBytes();
        else
            bytes = null;
        if(needZip && body != null)
            bytes = ZipUtils.compressToByteByZip(bytes);
        if(needEncrypt && bytes != null)
            result = encrypt(bytes);
        else
            result = bytes;
        return result;
    }

    /**
     * The first call fixes the body from mStrBody and the flags; later changes to mStrBody are
     * ignored while mBodyData is non-null.
     */
    public byte[] getBody()
    {
        if(mBodyData != null)
        {
            return mBodyData;
        } else
        {
            mBodyData = genPostBodyDataByStr(mStrBody, mPostNeedZip, mNeedEncrypt);
            return mBodyData;
        }
    }

    public int getMethod()
    {
        return method;
    }

    public String getSuffixUrl()
    {
        return mSuffixUrl;
    }

    public boolean isPostNeedZip()
    {
        return mPostNeedZip;
    }

    /**
     * Raw body text that getBody reads on its first call.
     */
    public String mStrBody;
    public String mSuffixUrl = null;
    public byte[] mBodyData = null;
    public boolean mNeedEncrypt;
    public boolean mPostNeedZip = false;
}
