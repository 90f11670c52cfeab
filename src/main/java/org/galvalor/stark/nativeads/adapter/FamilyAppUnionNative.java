/*
 * Fetches FAMILY_APP_UNION ads from the ZurichManager cache on a background thread and hands the
 * result to onAdsFetched on the UI thread. A cache that is missing, empty or expired triggers one
 * blocking requestAds call followed by a reload. Any exception is swallowed, and the last loaded
 * cache, possibly null, is passed on.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.calnelix.zurich.AdvertisingCache;
import org.calnelix.zurich.ZurichManager;
import org.galvalor.stark.nativeads.AdNetwork;

public class FamilyAppUnionNative extends UnionNative {
    @Override
    protected AdNetwork getAdType() {
        return AdNetwork.FAMILY_APP_UNION;
    }

    @Override
    protected void fetchAds() {
        Task.call(new Callable<AdvertisingCache>() {
            @Override
            public AdvertisingCache call() {
                AdvertisingCache advertisingCache = null;
                try {
                    ZurichManager zurichManager = ZurichManager.getInstance(context);
                    advertisingCache = zurichManager.loadCache(entryId,subtype, position);
                    // Resets the IntSparseCache entry for this entryId to 0 on every fetch, before
                    // the freshness check.
                    org.galvalor.stark.nativeads.cache.IntSparseCache.getInstance().put(entryId,0);

                    // Request fresh ads when the cache is missing, empty or expired
                    if (advertisingCache == null || advertisingCache.items == null || advertisingCache.items.size() <= 0 || advertisingCache.isExpired()) {
                        zurichManager.requestAds(entryId,subtype,position).get();
                        advertisingCache = zurichManager.loadCache(entryId,subtype, position);
                    }
                } catch (Exception exc) {
                }
                return advertisingCache;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AdvertisingCache, Object>() {
            @Override
            public Boolean then(Task<AdvertisingCache> task) {
                // Skipped when adListener is null, so results for a detached listener are dropped;
                // the continuation returns true either way.
                if (task != null && adListener != null) {
                    onAdsFetched(task.getResult());
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();

    }
}
