package org.galvalor.stark.interstitial;

/**
 * The interstitial networks, each with the adapter class the loader looks up and its config key.
 */
public enum AdPlatform {
    /**
     * The adapter name is a fully qualified class name. Moving or renaming that class requires
     * changing this string.
     */
    FACEBOOK_INTERSTITIAL("org.galvalor.stark.interstitial.adapter.FacebookInterstitial", "facebook_interstitial"),
    ADMOB_INTERSTITIAL("org.galvalor.stark.interstitial.adapter.AdmobInterstitial", "admob_interstitial");

    public String adapterName;
    public String networkName;

    AdPlatform(String adapterName, String networkName) {
        this.adapterName = adapterName;
        this.networkName = networkName;
    }
}
