/*
 * Process-wide store of ready interstitial ads keyed by unit id. Every map access runs under the
 * map's own lock.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.CombInterstitialAd;

public class AdCache {

    /**
     * volatile so the double-checked creation in getInstance never hands out a reference to a
     * half-built cache.
     */
    private static volatile AdCache instance;
    // unitId =》 CombInterstitialAd
    private Map<String, CombInterstitialAd> ads = new HashMap<>();

    private AdCache() {

    }

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, CombInterstitialAd ad) {
        synchronized (ads) {
            ads.put(key, ad);
        }
    }

    /**
     * Expired entries are removed as they are read and reported as absent, so callers never
     * receive an expired ad.
     */
    public CombInterstitialAd get(String key) {
        synchronized (ads) {
            final CombInterstitialAd combInterstitialAd = ads.get(key);
            if (combInterstitialAd != null && combInterstitialAd.isExpired()) {
                ads.remove(key);
                return null;
            }
            return combInterstitialAd;
        }
    }

    /**
     * Removes the entry only when the key still maps to an ad equal to the given one, so a
     * replacement stored under the same key is kept.
     */
    public void remove(String key, CombInterstitialAd ad) {
        synchronized (ads) {
            if (ads.get(key) != null && ads.get(key).equals(ad)) {
                ads.remove(key);
            }
        }
    }

}
