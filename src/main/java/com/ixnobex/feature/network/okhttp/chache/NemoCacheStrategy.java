/*
 * Keeps one shared disk-backed cache of HTTP response strings and builds cache keys from a URL
 * plus its request parameters. A caller runs initCache before putCache, since only initCache
 * creates the DiskCache. setFilterParam picks which parameter names generateCacheKey leaves out of
 * keys. putCache stores text with an expiry time measured from the moment it is stored.
 */
package com.ixnobex.feature.network.okhttp.chache;

import com.ixnobex.feature.network.okhttp.HttpSettingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * http请求动态参数缓存设置，带动态参数请求配置静态参数
 *
 */
public class NemoCacheStrategy {

    public static volatile NemoCacheStrategy mCacheStrategy;
    public DiskCache mCache;
    public List<String> filterKeyArr = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field lets other threads see the instance only once it
     * is fully built.
     */
    public static NemoCacheStrategy getInstance() {
        if (mCacheStrategy == null) {
            synchronized (NemoCacheStrategy.class) {
                if (mCacheStrategy == null) {
                    mCacheStrategy = new NemoCacheStrategy();
                }
            }
        }
        return mCacheStrategy;
    }

    private String toStringByKeyOrder(List<String> keyOrderList, Map<String, String> map) {
        if (keyOrderList == null || keyOrderList.size() == 0) {
            return "";
        }
        StringBuilder params = new StringBuilder();
        for (String key : keyOrderList) {
            // A key with no value is written as "key=null".
            String value = map.get(key);
            params.append(key);
            params.append("=");
            params.append(value);
            params.append("&");
        }
        // Drops the trailing '&'; the early return means at least one pair was appended, e.g. a=1,
        // b=2 gives "a=1&b=2".
        params.deleteCharAt(params.length() - 1);
        return params.toString();
    }

    /**
     * 根据url和post的动态参数，生成缓存的key，相同的url和参数都相同，则拿到相同的结果
     */
    public String generateCacheKey(String url, Map<String, String> mapParam) {
        if (mapParam == null) {
            return url;
        }

        // Keys follow the map's own key-set order, so equal parameters give the same key only if
        // they iterate in the same order.
        List<String> keyOrderList = new ArrayList<>();
        Set<String> sortKey = mapParam.keySet();
        if (sortKey.size() > 0) {
            for (String key : sortKey) {
                if (!filterKeyArr.contains(key)) {
                    keyOrderList.add(key);
                }
            }
            String params = toStringByKeyOrder(keyOrderList, mapParam);
            // With url "u" and params "a=1" this yields "u/a=1" on a '/' separator; if every key
            // is filtered out the key is "u/".
            url = url + File.separator + params;
        }
        return url;
    }

    public Cache getCache() {
        return mCache;
    }

    public void initCache() {
        File httpCacheDir = new File(HttpSettingUtil.getCacheDir(), "httpCache");
        mCache = new DiskCache(httpCacheDir);
        mCache.initialize();
    }

    /**
     * 是否需要设置缓存
     * @return
     */
    public boolean isEnabled() {
        // False until initCache has run.
        return mCache != null;
    }

    public void putCache(String url, String data) {
        //5分钟缓存时间
        putCache(url, data, 5 * 60 * 1000);
    }

    public void setFilterParam(List<String> filterParam) {
        if (filterParam != null) {
            filterKeyArr.clear();
            filterKeyArr.addAll(filterParam);
        }
    }

    public void putCache(String url, String data, long expireTTL) {
        Cache.Entry entry = new Cache.Entry();
        entry.size = data.length();
        entry.serverDate = System.currentTimeMillis();
        entry.ttl = System.currentTimeMillis() + expireTTL;
        // ttl and softTtl are set to the same time, so isTTL and refreshNeeded change at the same
        // moment.
        entry.softTtl = System.currentTimeMillis() + expireTTL;
        entry.data = data.getBytes();
        mCache.put(url, entry);
    }
}
