package com.dranelio.homeserver.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache of at most five soft references keyed by insertion time in milliseconds. Values may
 * vanish under memory pressure.
 */
public class SmallActivityCache<T> extends LinkedHashMap<Long, SoftReference<T>> {

    private static final long serialVersionUID = 1L;

    private static int MAXIMUM_CACHE_SIZE = 5;

    @SuppressWarnings("rawtypes")
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAXIMUM_CACHE_SIZE;
    }

    // Cached the input parameter into the last position and return the time key
    public long put(T value) {
        // Two puts in the same millisecond share a key, so the second replaces the first.
        long key = System.currentTimeMillis();
        super.put(key, new SoftReference<T>(value));
        return key;
    }

    // Find the corresponding object type by the key and update out the highest-use cache entries
    public T get(Long key) {
        T value = null;
        if (containsKey(key)) {
            SoftReference<T> softRef = super.get(key);
            // The referent may already be collected; then null is returned and the stale entry
            // stays in the map.
            value = softRef.get();
            if (value != null) {
                // Removing and re-putting moves the entry to the newest end, because the map is in
                // insertion order and eviction drops the eldest.
                remove(key);
                super.put(key, softRef);//Access to data, will be set to the latest cache.
            }
        }
        return value;
    }
}
