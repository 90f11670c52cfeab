/*
 * Maps string keys to integer values for the whole process, with the single instance created on
 * the first getInstance call.
 */
package org.galvalor.stark.nativeads.cache;

import java.util.HashMap;

public class AdCacheStore {

    private static AdCacheStore instance;
    private HashMap<String, Integer> values;

    private AdCacheStore() {
        values = new HashMap<>();
    }

    public synchronized static AdCacheStore getInstance() {
        if (instance == null) {
            synchronized (AdCacheStore.class) {
                if (instance == null) {
                    instance = new AdCacheStore();
                }
            }
        }
        return instance;
    }

    public void put(String key, Integer value) {
        values.put(key, value);
    }

    /**
     * Unset keys read as 0, so a stored 0 and a missing key look the same to callers.
     */
    public int get(String key) {
        Integer value = this.values.get(key);
        if (value == null) {
            return 0;
        } else {
            return value;
        }
    }

}
