/*
 * Turns a comma-separated placement string such as "an:123,ab:unit1,un:5-2-1" into AdSource
 * candidates and adds them to a NativeAdRequest.Builder in string order. Each entry is split on
 * ":" into a prefix, which picks the AdNetwork, and an id. Every source gets the caller's timeout
 * as native_timeout_duration, a network_weight of -1 and a weight of -1F. An entry is skipped if
 * it is empty, does not have exactly one colon, has an unknown prefix, or has a non-numeric id
 * where a number is needed. Skipping one entry does not stop the rest.
 */
package org.galvalor.stark.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdSource;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.adapter.AdmobNativeType;

public class PlacementParser {

    /**
     * An empty or null string adds nothing and leaves the builder untouched.
     */
    public static void loadPlacements(NativeAdRequest.Builder builder, String placementsStr, long timeout) {
        if (!TextUtils.isEmpty(placementsStr)) {
            parsePlacements(builder, placementsStr, timeout);
        }
    }

    private static void parsePlacements(NativeAdRequest.Builder builder, String remoteStr, long timeout) {
        if (TextUtils.isEmpty(remoteStr)) {
            return;
        }
        String[] entries = remoteStr.split(",");
        if (entries != null && entries.length > 0) {
            for (String entry : entries) {
                if (!TextUtils.isEmpty(entry)) {
                    String[] parts = entry.split(":");
                    // Entries with no colon or with several colons are dropped: "ta:7" passes,
                    // while "ta" and "ta:7:8" do not.
                    if (parts != null && parts.length == 2) {
                        String prefix = parts[0];
                        String placementId = parts[1];

                        // Emptiness is checked before trimming, so " :x" gets past here, then
                        // trims to the prefix "", which matches no branch. Lowercasing makes
                        // "AN:1" behave like "an:1".
                        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(placementId)) {
                            prefix = prefix.toLowerCase().trim();
                            placementId = placementId.trim();

                            if ("an".equals(prefix)) {
                                Map<String, Object> facebookParams = new HashMap<>();
                                facebookParams.put("fb_placement_id", placementId);
                                facebookParams.put("native_timeout_duration", timeout);
                                facebookParams.put("network_weight", -1);
                                AdSource sourceFacebook = new AdSource(AdNetwork.FACEBOOK_NATIVE, -1F, facebookParams);
                                builder.addCandidate(sourceFacebook);
                            } else if ("ab".equals(prefix)) {
                                // The ab, abc and aba prefixes share one helper and differ only in
                                // the AdmobNativeType they pass.
                                addAdmobPlacement(builder, placementId, timeout, AdmobNativeType.ALL);
                            } else if ("abc".equals(prefix)) {
                                addAdmobPlacement(builder, placementId, timeout, AdmobNativeType.CONTENT_AD);
                            } else if ("aba".equals(prefix)) {
                                addAdmobPlacement(builder, placementId, timeout, AdmobNativeType.INSTALL_AD);
                            } else if ("un".equals(prefix) || "unc".equals(prefix) || "unr".equals(prefix)) {
                                String[] unionPlaArr = placementId.split("-");
                                if (unionPlaArr != null && unionPlaArr.length > 0) {
                                    try {
                                        // A non-numeric part throws NumberFormatException, which
                                        // the catch below takes, so only this entry is dropped.
                                        int unionEntryId = Integer.valueOf(unionPlaArr[0]);
                                        int unionSubType = 1;
                                        int unionPosition = 0;
                                        if (unionPlaArr.length > 1) unionSubType = Integer.valueOf(unionPlaArr[1]);
                                        if (unionPlaArr.length > 2) unionPosition = Integer.valueOf(unionPlaArr[2]);
                                        Map<String, Object> unionEntryMap = new HashMap<>();
                                        unionEntryMap.put("union_entry_id", unionEntryId);
                                        unionEntryMap.put("union_subtype", unionSubType);
                                        unionEntryMap.put("union_position", unionPosition);
                                        unionEntryMap.put("native_timeout_duration", timeout);
                                        unionEntryMap.put("network_weight", -1);
                                        AdSource entrySource = null;
                                        // Only "un" maps to UNION_OFFER. "unc" and "unr" both map
                                        // to UNION_RECOMMEND_NATIVE with identical parameters.
                                        if ("un".equals(prefix)) {
                                            entrySource = new AdSource(AdNetwork.UNION_OFFER, -1F, unionEntryMap);
                                        } else {
                                            entrySource = new AdSource(AdNetwork.UNION_RECOMMEND_NATIVE, -1F, unionEntryMap);
                                        }
                                        builder.addCandidate(entrySource);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if ("ta".equals(prefix)) {
                                try {
                                    // A non-numeric slot id is caught below, so only this entry
                                    // is dropped and parsing carries on.
                                    int mytargetSlotId = Integer.valueOf(placementId);
                                    Map<String, Object> mytargetMap = new HashMap<>();
                                    // The slot id is stored as an Integer, whereas the an, ab and
                                    // string-id branches store their ids as Strings.
                                    mytargetMap.put("my_target_slot_id", mytargetSlotId);
                                    mytargetMap.put("native_timeout_duration", timeout);
                                    mytargetMap.put("network_weight", -1);
                                    AdSource myTargetSource = new AdSource(AdNetwork.MY_TARGET_NATIVE, -1F, mytargetMap);
                                    builder.addCandidate(myTargetSource);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if ("al".equals(prefix)) {
                                // The al, ath, pu, mp and bat branches take the id as a plain
                                // string with no format check. They differ only in the parameter
                                // key and the AdNetwork value.
                                Map<String, Object> appLovinMap = new HashMap<>();
                                appLovinMap.put("app_lovin_placement_id", placementId);
                                appLovinMap.put("native_timeout_duration", timeout);
                                appLovinMap.put("network_weight", -1);
                                AdSource appLovinSource = new AdSource(AdNetwork.APP_LOVIN_NATIVE, -1F, appLovinMap);
                                builder.addCandidate(appLovinSource);
                            } else if ("ath".equals(prefix)) {
                                Map<String, Object> atheneMap = new HashMap<>();
                                atheneMap.put("athene_placement_id", placementId);
                                atheneMap.put("native_timeout_duration", timeout);
                                atheneMap.put("network_weight", -1);
                                AdSource atheneSource = new AdSource(AdNetwork.ATHENE_OFFER, -1F, atheneMap);
                                builder.addCandidate(atheneSource);
                            } else if ("pu".equals(prefix)) {
                                Map<String, Object> pubMap = new HashMap<>();
                                pubMap.put("pub_native_placement_id", placementId);
                                pubMap.put("native_timeout_duration", timeout);
                                pubMap.put("network_weight", -1);
                                AdSource pubSource = new AdSource(AdNetwork.PUB_NATIVE, -1F, pubMap);
                                builder.addCandidate(pubSource);
                            } else if ("mp".equals(prefix)) {
                                Map<String, Object> mopubMap = new HashMap<>();
                                mopubMap.put("mopub_placement_id", placementId);
                                mopubMap.put("native_timeout_duration", timeout);
                                mopubMap.put("network_weight", -1);
                                AdSource mopubSource = new AdSource(AdNetwork.MOPUB_NATIVE, -1F, mopubMap);
                                builder.addCandidate(mopubSource);
                            } else if ("bat".equals(prefix)) {
                                Map<String, Object> batMap = new HashMap<>();
                                batMap.put("bat_placement_id", placementId);
                                batMap.put("native_timeout_duration", timeout);
                                batMap.put("network_weight", -1);
                                AdSource batSource = new AdSource(AdNetwork.BAT_NATIVE, -1F, batMap);
                                builder.addCandidate(batSource);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an ADMOB_NATIVE source keyed by admob_unit_id, and adds admob_native_type so one
     * network can carry the ALL, CONTENT_AD and INSTALL_AD variants.
     */
    private static void addAdmobPlacement(NativeAdRequest.Builder builder, String id, long timeout, AdmobNativeType adType) {
        Map<String, Object> admobMap = new HashMap<>();
        admobMap.put("admob_unit_id", id);
        admobMap.put("native_timeout_duration", timeout);
        admobMap.put("network_weight", -1);
        admobMap.put("admob_native_type", adType);
        AdSource adSource = new AdSource(AdNetwork.ADMOB_NATIVE, -1F, admobMap);
        builder.addCandidate(adSource);
    }
}
