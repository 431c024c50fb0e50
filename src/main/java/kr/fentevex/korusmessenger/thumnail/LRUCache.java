/*
 * Fixed-size cache built on an access-ordered LinkedHashMap, with get and put synchronized on the
 * cache instance. After a put takes it past maxSize, the least recently read or written entry is
 * dropped; for example, with maxSize 100 the 101st key removes the one untouched longest.
 */
package kr.fentevex.korusmessenger.thumnail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize entries; when full, the entry used longest ago is dropped.
 * Safe to use from the loader threads and the UI thread.
 */
public class LRUCache<K, V> {

    private final LinkedHashMap<K, V> mMap;

    public LRUCache(final int maxSize) {
        // The third argument, true, selects access order, so every get moves its entry to the
        // newest end.
        mMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        return mMap.put(key, value);
    }
}
