/*
 * Holds the settings for loading native ads. Callers chain setters on OptionsBuilder, then build()
 * wraps that builder in an AdOptions whose getters read the builder's fields directly. The builder
 * is kept by reference rather than copied, so setter calls made after build() change what an
 * already built AdOptions reports. Every AdOptions built from one builder also shares the same
 * values. Per-network timeouts and weights live in maps keyed by the network's key string, and a
 * lookup that finds nothing falls back to 0.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;

/**
 * Extensible options
 */
public class AdOptions {

    /**
     * Package-private, so instances come only from OptionsBuilder.build(). The builder is stored
     * as it is, not snapshotted.
     */
    AdOptions(OptionsBuilder builder) {
        this.settings = builder;
    }

    /**
     * Whether to preload images (icon & cover image)
     */
    public boolean isPreloadImages() {
        return settings.preloadImages;
    }

    public boolean isPreloadBanner() {
        return settings.preloadBanner;
    }

    /**
     * Whether ads refresh automatically
     */
    public boolean isAutoRefresh() {
        return settings.autoRefresh;
    }

    /**
     * Load ad timeout, ms. Default 5000
     */
    public long getLoadTimeout() {
        return settings.loadTimeout;
    }

    /**
     * Ad overdue duration, ms
     */
    public long getCacheDuration() {
        return settings.cacheDuration;
    }

    public int getRecommendCategoryId() {
        return settings.recommendCategoryId;
    }

    public boolean isCloseButtonEnabled() {
        return settings.closeButtonEnabled;
    }

    public long getRequestTimeout() {
        return settings.requestTimeout;
    }

    public long getPlatformTimeout(AdNetwork network) {
        if (network == null) {
            return 0;
        }
        // Returns 0 for a null network and also for a network whose key was never given a timeout.
        // For example, after setPlatformTimeout(FACEBOOK_NATIVE, 3000) this returns 3000 for that
        // network and 0 for a network with no entry.
        return (settings.platformTimeouts.containsKey(network.key)) ? settings.platformTimeouts.get(network.key) : 0;
    }

    public long getPlatformWeight(AdNetwork network) {
        if (network == null) {
            return 0;
        }
        return (settings.platformWeights.containsKey(network.key)) ? settings.platformWeights.get(network.key) : 0;
    }

    public boolean isForceMatchCategory(){
        return settings.forceMatchCategory;
    }

    /**
     * The live builder that every getter reads from.
     */
    private OptionsBuilder settings;

    public static final class OptionsBuilder {
        private boolean preloadImages = false;
        private boolean preloadBanner = false;
        private boolean reuseAdsEnabled = true;
        private boolean autoRefresh = true;
        private String appKey = null;
        /**
         * 1000 * 60 * 60 = 3,600,000 ms, that is one hour.
         */
        private long cacheDuration = 1000 * 60 * 60; // ms
        private long loadTimeout = 5000; // ms
        private long requestTimeout = 10000; // ms
        private boolean closeButtonEnabled = true;
        private int recommendCategoryId;
        private boolean forceMatchCategory;
        private HashMap<String, Long> platformTimeouts = new HashMap<>();
        private HashMap<String, Long> platformWeights = new HashMap<>();

        /**
         * Load ad timeout, ms.
         */
        public OptionsBuilder setLoadTimeout(long duration) {
            this.loadTimeout = duration;
            return this;
        }

        /**
         * preload images , default false
         */
        public OptionsBuilder setPreloadImages(boolean preloadImages) {
            this.preloadImages = preloadImages;
            return this;
        }

        public OptionsBuilder setCloseButtonEnabled(boolean enabled) {
            closeButtonEnabled = enabled;
            return this;
        }


        /**
         * Keyed by network.key, so a second call for the same network replaces the earlier
         * duration.
         */
        public OptionsBuilder setPlatformTimeout(AdNetwork network, long duration) {
            platformTimeouts.put(network.key, duration);
            return this;
        }

        public OptionsBuilder setPreloadBanner(boolean preload) {
            this.preloadBanner = preload;
            return this;
        }

        public OptionsBuilder setAutoRefresh(boolean refresh) {
            this.autoRefresh = refresh;
            return this;
        }

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
