/*
 * Maps int keys to int values for the whole process, backed by a SparseArray and created lazily;
 * get returns 0 for any key never put.
 */
package org.galvalor.stark.nativeads.cache;

import android.util.SparseArray;

public class IntSparseCache {

    private static IntSparseCache instance;
    private SparseArray<Integer> values;

    private IntSparseCache() {
        values = new SparseArray<>();
    }

    public synchronized static IntSparseCache getInstance() {
        if (instance == null) {
            instance = new IntSparseCache();
        }
        return instance;
    }

   public void put(int key, int value) {
        values.put(key, value);
    }

    public Integer get(int key) {
        return values.get(key, 0);
    }

}
