/*
 * Describes one native ad request: a unit id, an AdOptions config and a ranked list of AdSource
 * candidates. The Builder gathers these, and build normalizes every candidate before creating the
 * request. build applies the config to each one, fills missing weights and expire times, and sorts
 * them by descending weight. Each request gets a random UUID as its id. The request keeps the
 * Builder itself, so its getters read the Builder's fields and list.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class NativeAdRequest {

    private String id;

    private Builder data;

    private NativeAdRequest(Builder data) {
        this.data = data;
        setId(UUID.randomUUID().toString());
    }

    public String getUnitId() {
        return data.unitId;
    }

    public List<AdSource> getCandidates() {
        return data.candidates;
    }

    /**
     * Returns the first candidate in ranked order whose platform is the given network, or null
     * when the list is null, empty or has no match.
     */
    public AdSource findCandidate(AdNetwork network) {
        List<AdSource> list = data.candidates;
        if (list == null || list.isEmpty()) {
            return null;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            AdSource candidate = list.get(i);
            if (candidate != null) {
                if (candidate.getPlatform() == network) {
                    return candidate;
                }
            }
        }

        return null;
    }

    public AdOptions getConfig() {
        return data.config;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        public AdOptions config;
        public String unitId;
        public List<AdSource> candidates;

        /**
         * Starts with a default config and an empty list, so build works even if setConfig is
         * never called; setConfig(null) makes build skip all candidate processing.
         */
        public Builder(String unitId) {
            this.unitId = unitId;
            config = new AdOptions.OptionsBuilder().build();
            candidates = new ArrayList<>();
        }

        public Builder setConfig(AdOptions config) {
            this.config = config;
            return this;
        }

        public Builder addCandidate(AdSource candidate) {
            candidates.add(candidate);
            return this;
        }

        /**
         * Facebook candidates are dropped first when the config enables the close button, except
         * in debug mode. The weights below then count only the candidates that remain.
         */
        public NativeAdRequest build() {
            if (config != null && !candidates.isEmpty()) {
                if (config.isCloseButtonEnabled() && !NativeAdManager.isDebugMode()) {
                    removeFacebookCandidates(candidates);
                }

                int size = candidates.size();
                for (int i = 0; i < size; i++) {
                    AdSource candidate = candidates.get(i);
                    candidate.setOptions(config);
                    // A negative weight means none was given; the candidate gets size - i. With
                    // three such candidates that gives 3, 2 and 1, so after the sort they keep the
                    // order in which they were added. The value is also stored in the params under
                    // "network_weight".
                    if (candidate.getWeight() < 0) {
                        float weight = size - i;
                        candidate.setWeight(weight);
                        candidate.getParams().put("network_weight", weight);
                    }
                    // A positive platform timeout becomes the candidate's expire time; otherwise
                    // the config's general cache duration is used.
                    long cacheExpire = config.getPlatformTimeout(candidate.getPlatform());
                    if (cacheExpire > 0) {
                        candidate.putParam("key_native_expire_time", cacheExpire);
                    } else {
                        candidate.putParam("key_native_expire_time", config.getCacheDuration());
                    }


                    config.getPlatformWeight(candidate.getPlatform());
                    if (cacheExpire > 0) {
                        candidate.putParam("key_native_expire_time", cacheExpire);
                    } else {
                        candidate.putParam("key_native_expire_time", config.getCacheDuration());
                    }
                }

                // Sorts highest weight first; Collections.sort is stable, so candidates with equal
                // weights keep their insertion order.
                Collections.sort(candidates, new Comparator<AdSource>() {
                    @Override
                    public int compare(AdSource source1, AdSource source2) {
                        return compareWeights(source1, source2);
                    }

                    public int compareWeights(final AdSource source1, final AdSource source2) {
                        return Float.valueOf(source2.getWeight()).compareTo(source1.getWeight());
                    }
                });
            }
            return new NativeAdRequest(this);
        }

        /**
         * Walks from the end so that removing an element never shifts one that is still to be
         * visited.
         */
        private void removeFacebookCandidates(List<AdSource> candidates) {
            try {
                for (int i = candidates.size() - 1; i >= 0; i--) {
                    AdSource candidate = candidates.get(i);
                    if (candidate != null && candidate.getPlatform() == AdNetwork.FACEBOOK_NATIVE) {
                        candidates.remove(i);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
}
