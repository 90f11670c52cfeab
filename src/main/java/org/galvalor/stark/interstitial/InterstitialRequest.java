/*
 * Builds an ordered interstitial waterfall and hands it to a WaterfallLoader that does the
 * loading. The Builder collects one NetworkEntry per add call; build() fills in missing weights
 * and an expiry per entry, sorts entries from highest to lowest weight, then creates the loader.
 * load() and setListener() forward straight to that loader.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialRequest {
    private WaterfallLoader loader;

    InterstitialRequest(WaterfallLoader loader) {
        this.loader = loader;
    }

    public void load() {
        loader.load();
    }

    public void setListener(InterstitialAdListener listener) {
        loader.setListener(listener);
    }

    public static class Builder {
		private Context context;
		private String placement;
		public List<NetworkEntry> networks = new ArrayList<NetworkEntry>();
        private long expireTime;
        /**
         * 3,600,000, one hour if counted in milliseconds; used for any entry without a positive
         * per-network expiry.
         */
        private long defaultExpireTime = 3600*1000;

        private Map<String, Long> expireTimes = new HashMap<String, Long>();

        public Builder(Context context, String placement) {
            this.context = context;
            this.placement = placement;
		}

        public Builder addFacebook(String placementId, long timeoutDuration) {
            // Weight -1 marks the entry as unweighted; build() replaces it with a position-based
            // weight.
            return addFacebook(placementId, timeoutDuration, -1);
        }

        public Builder addFacebook(String placementId, long timeoutDuration, float weight) {
            Map<String, Object> extras = new HashMap<String, Object>();
            extras.put("facebook_placement_id", placementId);
            extras.put("facebook_timeout_duration", timeoutDuration);
            // Records the weight as passed, so an unweighted entry keeps -1 here even after
            // build() assigns its real weight.
            extras.put("network_weight", weight);
            NetworkEntry entry = new NetworkEntry(AdPlatform.FACEBOOK_INTERSTITIAL, weight, extras);

            networks.add(entry);
            return this;
        }


        public Builder addAdmob(String unitId, long timeoutDuration) {
            return addAdmob(unitId, timeoutDuration, -1);
        }

        public Builder addAdmob(String unitId, long timeoutDuration, float weight) {
            Map<String, Object> extras = new HashMap<String, Object>();
            extras.put("admob_unit_id", unitId);
            extras.put("admob_timeout_duration", timeoutDuration);
            extras.put("network_weight", weight);
            NetworkEntry entry = new NetworkEntry(AdPlatform.ADMOB_INTERSTITIAL, weight, extras);

            networks.add(entry);
            return this;
        }

		public InterstitialRequest build() {
            for (int i = 0 ; i < networks.size(); i++) {
                NetworkEntry entry = networks.get(i);
                if (entry.getWeight() < 0) {
                    // Earlier entries get larger weights: with three unweighted entries, indices
                    // 0, 1, 2 become 3, 2, 1, preserving insertion order.
                    entry.setWeight(networks.size() - i);
                }


                long expireTime = 0l;
                // Looked up by networkName; missing or non-positive values fall back to
                // defaultExpireTime.
                if (expireTimes.containsKey(entry.getNetwork().networkName)) {
                    expireTime = expireTimes.get(entry.getNetwork().networkName);
                }

                if (expireTime > 0) {
                    entry.putExtra("key_interstitial_expire_time", expireTime);
                } else{
                    entry.putExtra("key_interstitial_expire_time", defaultExpireTime);
                }
            }

            Collections.sort(networks, new Comparator<NetworkEntry>() {
                @Override
                public int compare(NetworkEntry lhs, NetworkEntry rhs) {
                    // Comparing rhs to lhs sorts descending, and since Collections.sort is stable,
                    // equal weights keep insertion order. Example: weights 3, 2 and an explicit
                    // 2.5 on the third entry sort to 3, 2.5, 2.
                    return Float.valueOf(rhs.getWeight()).compareTo(lhs.getWeight());
                }
            });

            // The builder's expireTime field is what WaterfallLoader receives as its timeout
            // argument.
            return new InterstitialRequest(new WaterfallLoader(context, networks, placement, expireTime));
		}

	}
}
