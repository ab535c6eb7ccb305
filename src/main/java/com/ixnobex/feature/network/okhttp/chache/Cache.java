package com.ixnobex.feature.network.okhttp.chache;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /**
     * Retrieves an entry from the cache.
     *
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    Entry get(String key);

    /**
     * Retrieves an entry from the cache.
     *
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    Entry fetch(String key);

    /**
     * Adds or replaces an entry to the cache.
     *
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    void put(String key, Entry entry);

    /**
     * Performs any potentially long-running actions needed to initialize the cache.
     */
    void initialize();

    /**
     * Invalidates an entry in the cache.
     *
     * @param key Cache key
     * @param fullyInvalidate True to force a full-expiry of the entry, false to keep fuzzy logic.
     */
    void invalidate(String key, boolean fullyInvalidate);

    /**
     * set cache by another key
     *
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    void transfer(String key, Entry entry);

    /**
     * Removes an entry from the cache.
     *
     * @param key Cache key
     */
    void remove(String key);

    /**
     * Empties the cache.
     */
    void clear();

    void shrink();

    /**
     * Data and metadata for an entry returned by the cache.
     */
    class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherency. */
        public String etag;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Response headers as received from server. */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public long size;
        public InputStream inputStream;

        /** True if the entry is expired. */
        public boolean isExpired(long maxAge) {
            // Expired once serverDate plus maxAge, both in milliseconds, lies before the current
            // time. For example, serverDate 1000 with maxAge 500 is expired at 1600 but not at
            // 1500.
            return this.serverDate + maxAge < System.currentTimeMillis();
        }

        public boolean isTTL() {
            // True while ttl, an absolute time in milliseconds rather than a duration, has not yet
            // passed. It is still true at the millisecond where ttl equals now.
            return this.ttl >= System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source. */
        public boolean refreshNeeded() {
            // True once softTtl is strictly in the past. This is the opposite boundary to isTTL,
            // so when ttl equals softTtl exactly one of the two is true at any moment.
            return this.softTtl < System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "Entry{" +
                    "data length=" + data +
                    ", etag='" + etag + '\'' +
                    ", serverDate=" + serverDate +
                    ", ttl=" + ttl +
                    ", softTtl=" + softTtl +
                    ", responseHeaders=" + responseHeaders +
                    '}';
        }
    }
}
