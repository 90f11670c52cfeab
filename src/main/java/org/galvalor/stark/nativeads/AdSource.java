/*
 * Describes one ad network candidate: the network, a float weight, a map of network-specific
 * parameters, and an AdOptions. The options default to a freshly built OptionsBuilder with its
 * default values.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad network candidate with its parameters, weight and options.
 */
public class AdSource {

    private Map<String, Object> params = new HashMap<>();
    private float weight;
    private AdNetwork platform;
    private AdOptions options = new AdOptions.OptionsBuilder().build();

    public AdSource(){}

    public AdSource(AdNetwork platform, float weight, Map<String, Object> param) {
        this(platform, weight, param, null);
    }

    /**
     * Copies the entries of param into this source's own map, so later changes to the caller's map
     * are not seen here. A null options keeps the default options.
     */
    public AdSource(AdNetwork platform, float weight, Map<String, Object> param, AdOptions options) {
        this.platform = platform;
        this.params.clear();
        this.params.putAll(param);
        setWeight(weight);
        if (options != null) {
            this.options = options;
        }
    }

    public void setOptions(AdOptions options){
        this.options = options;
    }

    public void setWeight(float weight){
        this.weight = weight;
    }

    public float getWeight(){
        return weight;
    }

    public void putParam(String key, Object value){
        this.params.put(key, value);
    }

    public AdNetwork getPlatform() {
        return platform;
    }

    /**
     * Returns the internal map itself, so callers that modify it change this source.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
