/*
 * Fetches FAMILY_APP_RECOMMEND ads the same way as the other union adapter, but walks the cached
 * list with an index stored in preferences. The background step reloads when the cache cannot
 * supply adNum items from that index. The UI step resets the index to 0 when the first cached
 * item's package differs from the one remembered last time, then passes the cache, possibly null,
 * to onAdsFetched.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import android.text.TextUtils;

import java.util.concurrent.Callable;

import org.calnelix.zurich.AdvertisingCache;
import org.calnelix.zurich.AppDownloadInfo;
import org.calnelix.zurich.ZurichManager;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.prefs.PrefsHelper;

public class FamilyRecommendUnionNative extends UnionNative {
    @Override
    protected AdNetwork getAdType() {
        return AdNetwork.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected void fetchAds() {
        Task.call(new Callable<AdvertisingCache>() {
            @Override
            public AdvertisingCache call() {
                AdvertisingCache advertisingCache = null;
                try {
                    int index = getAdIndex(); 
                    int target = adNum;
                    ZurichManager zurichManager = ZurichManager.getInstance(context);
                    advertisingCache = zurichManager.loadCache( entryId,subtype, position);
                    // Reload when the cache is missing, expired or has too few items left after the current index
                    if (advertisingCache == null || advertisingCache.items == null || advertisingCache.isExpired() ||
                            (target == 1 && index >= advertisingCache.items.size() || (target > (advertisingCache.items.size() - index)) )) {
                        // Example with 5 items: index 3 and adNum 2 keep the cache (2 left), adNum
                        // 3 reloads; index 5 with adNum 1 reloads. The request blocks this
                        // background thread until it completes.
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
                if (task != null && adListener != null) {
                    AdvertisingCache cache = task.getResult();
                    if (cache != null){
                         if (!cache.isExpired() && cache.items!=null && cache.items.size() > 0 ){
                            // The package remembered from the previous fetch; empty on first use,
                            // so the first non-empty package always resets the index.
                            String pkg = PrefsHelper.getString( context ,
                                                                        "sp.key.last.package.name","");
                             AppDownloadInfo downloadInfo = cache.items.get(0);
                             if (downloadInfo != null){
                                 String currentPkg = downloadInfo.packageName;
                                 // Restart the rotation when the first recommended package changes
                                 if (!TextUtils.isEmpty(currentPkg) && !currentPkg.equals(pkg)){
                                     // The reset and the stored package update happen before
                                     // onAdsFetched is called.
                                     setAdIndex(0);
                                     PrefsHelper.putString( context ,"sp.key.last.package.name",currentPkg);
                                 }
                             }
                         }
                    }
                    onAdsFetched(cache);
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();

    }

    /**
     * The index is kept in preferences under sp.key.last.loop.index, defaulting to 0, in place of
     * the inherited storage, so it survives process restarts.
     */
    @Override
    protected int getAdIndex() {
       return  PrefsHelper.getInteger(context ,"sp.key.last.loop.index",0);
    }

    @Override
    protected void setAdIndex(int index) {
        PrefsHelper.putInteger(context ,"sp.key.last.loop.index",index);
    }
}
