/*
 * Holds one waterfall candidate: the platform to load, a ranking weight, and a map of string-keyed
 * settings handed to the adapter.
 */
package org.galvalor.stark.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides information for InterstitialRequest to instantiate and load an interstitial
 */
public class NetworkEntry {
	private AdPlatform network;
	private float weight;
	private Map<String, Object> extras = new HashMap<String, Object>();

    public NetworkEntry() {
    }

    public NetworkEntry(AdPlatform network, float weight, Map<String, Object> extras) {
        this.network = network;
        // Copies the caller's map, so later changes to it do not reach this entry; a null map
        // makes putAll throw.
        this.extras.clear();
        this.extras.putAll(extras);
        setWeight(weight);
	}

    public void setWeight(float weight) {
        this.weight = weight;
	}

    public float getWeight() {
		return weight;
	}

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

	public AdPlatform getNetwork() {
		return network;
	}

	/**
	 * Returns the live map, so changes made by callers show up in this entry.
	 */
	public Map<String, Object> getExtras() {
		return extras;
    }

    @Override
    public String toString() {
        // Falls back to Object's identity-based text; no fields are included.
        return super.toString();
    }
}
