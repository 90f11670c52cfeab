/*
 * Lists the native ad networks. Each constant carries a short code, a key and the fully qualified
 * name of its adapter class. AdapterLoader reads className to create the adapter for a candidate.
 * UNKNOWN has empty strings for all three, so it maps to no adapter class.
 */
package org.galvalor.stark.nativeads;

public enum AdNetwork {
    FACEBOOK_NATIVE("an", "facebook_native", "org.galvalor.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("ab", "admob_native", "org.galvalor.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("un", "union_offer", "org.galvalor.stark.nativeads.adapter.UnionNative"),
    MY_TARGET_NATIVE("ta", "my_target_native", "org.galvalor.stark.nativeads.adapter.MyTargetNative"),
    APP_LOVIN_NATIVE("al", "app_lovin_native", "org.galvalor.stark.nativeads.adapter.AppLovinNative"),
    FAMILY_APP_UNION("fun", "family_app_union", "org.galvalor.stark.nativeads.adapter.FamilyAppUnionNative"),
    FAMILY_APP_RECOMMEND("fcun", "family_app_recommend", "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative"),
    UNION_RECOMMEND_NATIVE("unrn", "union_rc_native", "org.galvalor.stark.nativeads.adapter.UnionRecommendNative"),
    ATHENE_OFFER("ath", "athene_rc_native", "org.galvalor.stark.nativeads.adapter.AtheneNative"),
    PUB_NATIVE("pu", "pub_native", "org.galvalor.stark.nativeads.adapter.PubNative"),
    MOPUB_NATIVE("mp", "mopub_native", "org.galvalor.stark.nativeads.adapter.MopubNative"),
    BAT_NATIVE("bat", "bat_native", "org.galvalor.stark.nativeads.adapter.BatNative"),
    UNKNOWN("", "", "");

    /**
     * Short identifiers such as "an" or "ab"; the screen's layout-name matching uses two-letter
     * tokens that equal some of these codes.
     */
    public String code;
    public String key;
    public String className;

    AdNetwork(String code, String key, String className) {
        this.code = code;
        this.key = key;
        this.className = className;
    }

    /**
     * True for exactly five constants: UNION_OFFER, FAMILY_APP_RECOMMEND, FAMILY_APP_UNION,
     * UNION_RECOMMEND_NATIVE and ATHENE_OFFER.
     */
    public boolean isUnionNetwork() {
        return this == UNION_OFFER || this == FAMILY_APP_RECOMMEND
                || this == FAMILY_APP_UNION || this == UNION_RECOMMEND_NATIVE
                || this == ATHENE_OFFER;
    }
}
