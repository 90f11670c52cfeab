/*
 * Decides, per ad unit and from that unit's CapConfig, whether a loaded ad may pass or be shown,
 * and whether its source may be asked again. Recent ads are caught in two ways: a bounded list of
 * hashes of the last shown ads, and a map from each ad hash to the time it was last recorded. An
 * ad passes if either check passes; otherwise filter moves it to the AdCache pool. A source that
 * returns the same ad repeatCap times in a row is blocked for blockWindowMs. The ad checks share
 * the clickTimesByKey lock, and the source counts and blocks share the repeatsBySource lock.
 */
package org.galvalor.stark.cache;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.galvalor.stark.nativeads.AdSource;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.cache.AdCache;
import org.galvalor.stark.util.runtime.AdHashUtils;

/**
 * Funnel registry: filters repeated ads per ad unit and throttles ad sources that keep returning the same ad.
 */
public class AdUnitRegistry {

    /**
     * Per ad unit, hashes of recently shown ads, oldest first; the list drops its oldest hash once
     * it holds impressionCap entries.
     */
    private Map<String, BoundedList<Integer>> shownByKey;
    /**
     * A unit with no entry here is never filtered, throttled or refused by any method.
     */
    private Map<String, CapConfig> capConfigs;
    /**
     * Per ad unit, the last time each ad hash was recorded, capped at 100 hashes.
     */
    private Map<String, LruLinkedMap<Integer, Long>> clickTimesByKey;
    /**
     * Per source placement hash, the hash of the last ad that source returned and how many times
     * in a row it returned it.
     */
    private Map<Integer, Pair<Integer, Integer>> repeatsBySource;
    /**
     * The time each block started; canRequest adds blockWindowMs to it.
     */
    private Map<Integer, Long> blockedSince;
    private long lastPurgeMillis;

    private static volatile AdUnitRegistry instance = null;

    /**
     * The volatile field lets threads that skip the lock see a fully built instance.
     */
    public static AdUnitRegistry getInstance() {
        if (instance == null) {
            synchronized (AdUnitRegistry.class) {
                if (instance == null) {
                    instance = new AdUnitRegistry();
                }
            }
        }
        return instance;
    }

    private AdUnitRegistry() {
        shownByKey = new HashMap<>();
        capConfigs = new HashMap<>();
        clickTimesByKey = new HashMap<>();
        repeatsBySource = new HashMap<>();
        blockedSince = new HashMap<>();
        lastPurgeMillis = System.currentTimeMillis();
    }

    /**
     * 检查广告是否合法 , 若不合法则将广告放入缓存池中。
     */
    public LoadedAd filter(LoadedAd ad) {
        String adUnitId = ad.getAdUnitId();
        CapConfig config = capConfigs.get(adUnitId);
        // If impressionCap and expiryMs are both zero or below, the checks are skipped and every
        // ad passes.
        if (config != null && (config.impressionCap > 0 || config.expiryMs > 0L)) {
            int hashCode = AdHashUtils.unitHashCode(ad.getAd());
            // The non-short-circuit | runs both checks, so each one records the ad even when the
            // other has already passed it. With impressionCap 3 and no expiry, an ad whose hash is
            // among the last three shown is pooled and null is returned.
            if (!(tryImpression(config, adUnitId, hashCode, true) |
                    tryClick(config, adUnitId, hashCode, true))) {
                AdCache.getInstance().addPooled(adUnitId, ad);
                ad = null;
            }
        }
        return ad;
    }

    /**
     * The ad is counted against its source before filtering, so a repeated ad can block its source
     * even when filter then pools it.
     */
    public LoadedAd recordAndFilter(LoadedAd ad, AdSource adSource) {
        recordRequest(ad.getAdUnitId(), ad.getAd(), adSource);
        return filter(ad);
    }

    /**
     * 是否可展示广告判断
     */
    public boolean canShow(LoadedAd ad) {
        String adUnitId = ad.getAdUnitId();
        int hashCode = AdHashUtils.unitHashCode(ad.getAd());
        CapConfig config = capConfigs.get(adUnitId);
        // This is filter's decision without recording anything; only the expiry purge inside
        // tryClick can change state.
        return config == null || (config.impressionCap <= 0 && config.expiryMs <= 0)
                || tryImpression(config, adUnitId, hashCode, false)
                || tryClick(config, adUnitId, hashCode, false);
    }

    /**
     * Returns false when impressionCap is zero or below or the hash is already in the shown list,
     * and true otherwise. With recordNow, it also appends the hash and refreshes a stored time
     * that is still inside the expiry window.
     */
    private boolean tryImpression(CapConfig config, String adUnitId, int hashCode,
                                  boolean recordNow) {

        // 缓存池，缓存容量为config.impressionCap,容量越大,判断重复性粒度越细
        if (!(config.impressionCap <= 0)) {
            // The shown lists and the click times are both guarded by the click-times lock, as
            // each check changes the other's map.
            synchronized (clickTimesByKey) {
                BoundedList<Integer> shownList = shownByKey.get(adUnitId);
                if (shownList != null && shownList.contains(hashCode)) {
                    return false;
                }

                if (recordNow) {
                    if (config.expiryMs > 0) {
                        LruLinkedMap<Integer, Long> clickTimes = clickTimesByKey.get(adUnitId);

                        long now = System.currentTimeMillis();

                        if (clickTimes != null) {
                            Long clickTimeMillis = clickTimes.get(hashCode);
                            // Only a time strictly in the past and younger than expiryMs is
                            // refreshed. With expiryMs 30000, a time 10000 ms old is moved to now,
                            // and one 40000 ms old is left for the purge.
                            if (clickTimeMillis != null && clickTimeMillis < now
                                    && now - clickTimeMillis < config.expiryMs) {
                                recordClick(adUnitId, hashCode);
                            }
                        }
                    }

                    // Appending past capacity evicts the oldest hash, so an ad can pass again once
                    // impressionCap other ads have been shown after it.
                    addShown(adUnitId, config.impressionCap, hashCode);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 同一广告在 config.expiryMs 内重复出现时返回 false，否则可记录当前时间
     */
    private boolean tryClick(CapConfig config, String adUnitId, int hashCode, boolean recordNow) {
        if (config != null && config.expiryMs > 0) {
            long now = System.currentTimeMillis();
            synchronized (clickTimesByKey) {
                // This runs under the lock already held here; purgeExpired's synchronized block
                // re-enters it.
                purgeExpired(now, config.expiryMs);

                LruLinkedMap<Integer, Long> clickTimes = clickTimesByKey.get(adUnitId);
                if (clickTimes != null) {
                    Long lastClickTimeMillis = clickTimes.get(hashCode);
                    if (lastClickTimeMillis != null && now > lastClickTimeMillis
                            && now - lastClickTimeMillis < config.expiryMs) {
                        return false;
                    }
                }

                if (recordNow) {
                    recordClick(adUnitId, hashCode);

                    if (config.impressionCap > 0) {
                        BoundedList<Integer> shownList = shownByKey.get(adUnitId);
                        if (shownList != null && shownList.contains(hashCode)) {
                            // indexOf returns an int, so remove(int) drops that position; the hash
                            // is then re-added at the newest end of the list.
                            shownList.remove(shownList.indexOf(hashCode));
                        }

                        addShown(adUnitId, config.impressionCap, hashCode);
                    }
                    return true;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 同一广告源连续返回同一广告达到一定次数后，在指定时间内限制该广告源请求
     * @param funnelId 漏斗ID
     * @param adBase 广告基础信息
     * @param adSource 三方平台
     */
    private void recordRequest(String funnelId, BaseNativeAd adBase, AdSource adSource) {
        CapConfig config = capConfigs.get(funnelId);
        // Source throttling needs repeatCap above 1 and a positive blockWindowMs.
        if (config != null && config.repeatCap > 1 && config.blockWindowMs > 0L) {
            int placementHash = AdHashUtils.placementHashCode(adSource);
            long now = System.currentTimeMillis();
            int hash = AdHashUtils.unitHashCode(adBase);

            synchronized (repeatsBySource) {
                Pair<Integer, Integer> pair = repeatsBySource.get(placementHash);
                // A different ad from the same source restarts the count at 1. With repeatCap 3,
                // the ads A, A, A give counts 1, 2, 3 and block the source, and A, B resets the
                // count to 1.
                int count = (pair != null && pair.first == hash ? pair.second : 0) + 1;
                pair = new Pair<>(hash, count);
                repeatsBySource.put(placementHash, pair);
                // Reaching or passing repeatCap starts or restarts the block at now, so each
                // further repeat moves the block's end later. Any shorter run clears the block.
                if (pair != null && pair.first == hash && pair.second >= config.repeatCap) {
                    blockedSince.put(placementHash, now);
                } else {
                    blockedSince.remove(placementHash);
                }
            }
        }

    }

    /**
     * 判断是否可以请求广告
     */
    public boolean canRequest(String key, AdSource source) {
        CapConfig config = capConfigs.get(key);
        if (config == null || config.repeatCap <= 1 || config.blockWindowMs <= 0L) {
            return true;
        } else {
            long now = System.currentTimeMillis();
            int placementHash = AdHashUtils.placementHashCode(source);

            Long blockedSinceMillis;
            // The value is read under the same lock that recordRequest writes with.
            synchronized (repeatsBySource) {
                blockedSinceMillis = blockedSince.get(placementHash);
            }
            // Refused only while 0 < now - start <= blockWindowMs. With a window of 60000 ms and a
            // block at t, a request at t+30000 is refused and one at t+60001 is allowed.
            return blockedSinceMillis == null || now <= blockedSinceMillis
                    || now - blockedSinceMillis > config.blockWindowMs;
        }
    }

    /**
     * The sweep interval uses the calling unit's expiryMillis, but each unit's map is trimmed with
     * its own expiryMs. Maps emptied this way stay in clickTimesByKey.
     */
    private void purgeExpired(long now, long expiryMillis) {
        // Only purge once per expiration period
        if (now - lastPurgeMillis > expiryMillis) {
            lastPurgeMillis = now;

            synchronized (clickTimesByKey) {
                for (Map.Entry<String, LruLinkedMap<Integer, Long>> entry : clickTimesByKey.entrySet()) {
                    String adUnitId = entry.getKey();
                    CapConfig config = capConfigs.get(adUnitId);
                    if (config != null && config.expiryMs > 0L) {
                        Set<Map.Entry<Integer, Long>> timesByHash = entry.getValue().entrySet();

                        // Iterating an access-ordered map doesn't reorder it, and removing through
                        // the iterator avoids a ConcurrentModificationException.
                        Iterator<Map.Entry<Integer, Long>> iterator = timesByHash.iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Long> hashTime = iterator.next();
                            long clickMillis = hashTime.getValue();
                            if (now - clickMillis > config.expiryMs) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 在缓存池中添加自定义广告展示ID
     */
    private void addShown(String key, int capacity, int hash) {
        // 缓存池，缓存容量为capConfig.impressionCap,容量越大,判断重复性粒度约细
        BoundedList<Integer> shownList = shownByKey.get(key);
        // The list's capacity is fixed by the first call for a key; a later change to
        // impressionCap doesn't resize it.
        if (shownList == null) {
            shownList = new BoundedList<>(capacity);
            shownByKey.put(key, shownList);
        }

        shownList.add(hash);
    }

    /**
     * 记录当前广告的点击时间
     */
    private void recordClick(String adUnitId, int hashCode) {
        // Callers hold the clickTimesByKey lock. Putting a 101st distinct hash drops the one least
        // recently read or written.
        LruLinkedMap<Integer, Long> clickTimes = clickTimesByKey.get(adUnitId);
        if (clickTimes == null) {
            clickTimes = new LruLinkedMap<>(100);

            clickTimesByKey.put(adUnitId, clickTimes);
        }

        clickTimes.put(hashCode, System.currentTimeMillis());
    }
}
