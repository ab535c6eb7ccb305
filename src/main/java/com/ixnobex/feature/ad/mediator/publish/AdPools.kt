/*
 * Caches lists of ad objects under integer indexes and hands them out lowest index first, because
 * the TreeMap keeps its keys in ascending order. Callers push a list under an index, then peek to
 * read the list at the smallest index or pop to take it. getPlatformAd finds the index whose list
 * starts with an ad of a given platform. Every map access is synchronized on the instance, and the
 * placement id only appears in log lines.
 */
package com.ixnobex.feature.ad.mediator.publish

import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.util.AdLog
import java.util.TreeMap

class AdPools<T: IAdObject> {

    companion object {
        private const val TAG = "AdPools"
    }

    /**
     * Values may be null or empty, and such entries still count toward size, hasAd and contains.
     */
    private val mAdCacheMap = TreeMap<Int, List<T>?>()
    private var mPlacementId: String? = null

    @Synchronized
    operator fun contains(index: Int): Boolean {
        return mAdCacheMap.containsKey(index)
    }

    /**
     * Scans keys in ascending order and returns the first one whose list has a first ad with an
     * equal adPlatform. Only the first ad of each list is compared, and a blank platform or no
     * match gives -1.
     */
    @Synchronized
    fun getPlatformAd(platform: String?): Int {
        if (platform.isNullOrEmpty()) {
            return -1
        }
        mAdCacheMap.forEach {
            it.value?.let { ads ->
                if (ads.isNotEmpty()) {
                    val keyPlatform = ads[0].adPlatform
                    if (keyPlatform == platform) {
                        return it.key
                    }
                }
            }
        }
        return -1
    }

    @Synchronized
    fun hasAd(): Boolean = mAdCacheMap.isNotEmpty()

    @Synchronized
    fun isEmpty(): Boolean = mAdCacheMap.isEmpty()

    /**
     * Only the lowest key is examined, and if its list is null or empty this returns null even
     * when higher keys hold ads. For example, after push(3, a) and push(1, b) it returns b.
     */
    @Synchronized
    fun peek(): List<T>? {
        if (mAdCacheMap.isEmpty()) {
            return null
        }
        val result = mAdCacheMap.firstEntry()
        result?.apply {
            val ad = this.value
            if (value == null || ad.isNullOrEmpty()) {
                return null
            }
            AdLog.i(
                TAG,
                "peek -> id:$mPlacementId, key:$key, size:${mAdCacheMap.size}"
            )
            return value
        }

        return null
    }

    /**
     * Works like peek but removes the entry it returns. A null or empty first entry stays in
     * place, so pop keeps returning null until that index is removed or replaced.
     */
    @Synchronized
    fun pop(): List<T>? {
        if (mAdCacheMap.isEmpty()) {
            return null
        }
        val result = mAdCacheMap.firstEntry()
        result?.apply {
            val ad = this.value
            if (value == null || ad.isNullOrEmpty()) {
                return null
            }
            mAdCacheMap.remove(key)
            AdLog.i(
                TAG,
                "pop -> id:$mPlacementId, key:$key, size:${mAdCacheMap.size}"
            )
            return value
        }
        return null
    }

    /**
     * Pushing to an index that is already used replaces the previous list.
     */
    @Synchronized
    fun push(index: Int, data: List<T>?) {
        mAdCacheMap.put(index, data)
        AdLog.i(
            TAG,
            "push -> id:$mPlacementId, key:$index, size:${mAdCacheMap.size}"
        )
    }

    @Synchronized
    fun remove(index: Int) {
        mAdCacheMap.remove(index)
    }

    fun setPlacementId(id: String?) {
        mPlacementId = id
    }

    @Synchronized
    fun size(): Int = mAdCacheMap.size
}
