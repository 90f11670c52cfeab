/*
 * Caches loaded ads for the whole process per ad unit id, in an active list and a pooled list,
 * both kept sorted by rating from highest down. get drains the active list from the front and
 * falls back to the pooled list, discarding expired ads and ads the AdUnitRegistry filter rejects
 * as it goes. getAll instead returns a sorted snapshot of showable ads from both lists and leaves
 * them cached. Every public method is synchronized.
 */
package org.galvalor.stark.nativeads.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.cache.AdUnitRegistry;
import org.galvalor.stark.nativeads.LoadedAd;

public class AdCache {

    private static AdCache instance;
    private HashMap<String, ArrayList<LoadedAd>> activeAds;
    private HashMap<String, ArrayList<LoadedAd>> pooledAds;

    private AdCache() {
        activeAds = new HashMap<String, ArrayList<LoadedAd>>();
        pooledAds = new HashMap<String, ArrayList<LoadedAd>>();
    }

    public synchronized static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Each ad examined is removed whether it is returned or not, so rejected and expired ads are
     * discarded. Only a non-null filter result is checked, and the ad itself is what gets
     * returned.
     */
    public synchronized LoadedAd get(String adUnitId) {
        LoadedAd ad = null;

        ArrayList<LoadedAd> activeAdSource = activeAds.get(adUnitId);
        if (activeAdSource != null && !activeAdSource.isEmpty()) {
            while (!activeAdSource.isEmpty()) {
                ad = activeAdSource.remove(0);
                if (ad.getAd().isExpired()) {
                    continue;
                }
                if (AdUnitRegistry.getInstance().filter(ad) != null) {
                    return ad;
                }
            }
            // Reached when every active ad was expired or rejected.
            ad = takePooled(adUnitId);
            return ad;
        } else {
            ad = takePooled(adUnitId);
        }
        return ad;
    }

    public synchronized void put(String adUnitId, LoadedAd ad) {
        if (ad != null && !TextUtils.isEmpty(adUnitId)) {

            ArrayList<LoadedAd> source = activeAds.get(adUnitId);

            if (source != null && !source.isEmpty()) {
                source.add(ad);
                // Re-sorting after every append keeps index 0 the highest-priority ad, which
                // get takes first.
                sortByPriority(source);
            } else {
                // A missing or empty list is replaced by a fresh one holding just this ad, so it
                // needs no sort.
                ArrayList<LoadedAd> list = new ArrayList<LoadedAd>();
                list.add(ad);
                activeAds.put(adUnitId, list);
            }
        }
    }

    public synchronized void addPooled(String adUnitId, LoadedAd ad) {
        if (ad != null && !TextUtils.isEmpty(adUnitId)) {
            ArrayList<LoadedAd> source = pooledAds.get(adUnitId);
            if (source != null && !source.isEmpty()) {
                source.add(ad);
                sortByPriority(source);
            } else {
                ArrayList<LoadedAd> list = new ArrayList<LoadedAd>();
                list.add(ad);
                pooledAds.put(adUnitId, list);
            }

        }
    }

    public synchronized LoadedAd takePooled(String adUnitId) {
        ArrayList<LoadedAd> ads = pooledAds.get(adUnitId);
        if (ads == null || ads.isEmpty()) return null;

        LoadedAd ad = null;
        // Walks from the end, so under the descending sort the lowest-rated usable pooled ad is
        // taken first; removing from the back keeps earlier indexes stable.
        for (int i = ads.size() - 1; i >= 0; --i) {
            ad = ads.remove(i);
            if (ad.getAd().isExpired()) {
                continue;
            }
            if (AdUnitRegistry.getInstance().filter(ad) != null) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Removes expired ads from the pool in place but returns the canShow ones in a new list,
     * leaving them pooled. It returns null for an empty id or a missing pool, and an empty list
     * when none pass.
     */
    public synchronized ArrayList<LoadedAd> prunePooled(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        ArrayList<LoadedAd> source = pooledAds.get(adUnitId);
        LoadedAd ad = null;
        if (source == null || source.isEmpty()) return null;

        ArrayList<LoadedAd> validAds = new ArrayList<LoadedAd>();

        for (int i = source.size() - 1; i >= 0; --i) {
            ad = source.get(i);
            if (ad.getAd().isExpired()) {
                source.remove(i);
                continue;
            }
            if (AdUnitRegistry.getInstance().canShow(ad)) {
                validAds.add(ad);
            }
        }

        if (!validAds.isEmpty()) {
            sortByPriority(validAds);
        }

        return validAds;
    }

    public synchronized ArrayList<LoadedAd> getAll(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        ArrayList<LoadedAd> source = activeAds.get(adUnitId);
        ArrayList<LoadedAd> result = new ArrayList<LoadedAd>();

        if (source != null && !source.isEmpty()) {
            LoadedAd ad = null;
            for (int i = source.size() - 1; i >= 0; --i) {
                ad = source.get(i);

                // Null and expired ads are pruned from the active list, and the reverse loop keeps
                // removals from skipping entries.
                if (ad == null || ad.getAd().isExpired()) {
                    source.remove(i);
                } else {
                    if (AdUnitRegistry.getInstance().canShow(ad)) {
                        result.add(ad);
                    }
                }
            }
        }

        // This also prunes expired pooled ads as a side effect.
        List<LoadedAd> pooledList = prunePooled(adUnitId);
        if (pooledList != null && pooledList.size() > 0) {
            result.addAll(pooledList);
        }

        sortByPriority(result);

        return result;
    }

    private void sortByPriority(ArrayList<LoadedAd> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<LoadedAd>() {
            @Override
            public int compare(LoadedAd lhs, LoadedAd rhs) {
                return compareByScore(lhs, rhs);
            }

            public int compareByScore(LoadedAd lhs, LoadedAd rhs) {
                // Comparing rhs to lhs sorts by rating, highest first: ratings 3.0, 4.5, 1.0
                // become 4.5, 3.0, 1.0. The sort is stable, so ties keep insertion order.
                return Float.valueOf(rhs.getAd().getRating()).compareTo(lhs.getAd().getRating());
            }
        });
    }
}
