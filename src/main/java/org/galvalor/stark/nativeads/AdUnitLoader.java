/*
 * Assembles a native ad request from a list of network candidates and runs it. LoaderBuilder
 * collects candidates in a NativeAdRequest.Builder created with the placement id. Each add method
 * builds a parameter map holding the network's id under its own key, plus the timeout and the
 * weight. It then wraps that map in an AdSource for the matching AdNetwork and adds it as a
 * candidate. build() turns the collected request into an AdLoadTask, and AdUnitLoader only
 * forwards to it: setListener passes the listener on and load() starts the task.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.adapter.AdmobNativeType;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.util.PlacementParser;

public class AdUnitLoader {

    private AdLoadTask loader;

    /**
     * Only LoaderBuilder.build() creates instances, each around its own new AdLoadTask.
     */
    AdUnitLoader(AdLoadTask loader) {
        this.loader = loader;
    }

    public void load() {
        loader.start();
    }

    public void setListener(AdLoadListener listener) {
        loader.setListener(listener);
    }

    public static class LoaderBuilder {
        protected NativeAdRequest.Builder sourceBuilder;
        protected Context context;

        /**
         * The context is held as given and passed to the AdLoadTask on build(). The pid names the
         * placement for the request builder.
         */
        public LoaderBuilder(Context context, String pid) {
            this.context = context;
            sourceBuilder = new NativeAdRequest.Builder(pid);
        }

        public LoaderBuilder addFacebook(String facebookKey, long duration) {
            // -1.0F is the weight used whenever the caller gives none, and every short overload
            // below uses the same default.
            return addFacebook(facebookKey, duration, -1.0F);
        }

        public LoaderBuilder addFacebook(String facebookKey, long duration, float mWeight) {
            Map<String, Object> param = new HashMap<>();
            param.put("fb_placement_id", facebookKey);
            param.put("native_timeout_duration", duration);
            // The weight goes both into the parameter map under network_weight and into the
            // AdSource itself, so code that reads only the params map still sees it.
            param.put("network_weight", mWeight);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.FACEBOOK_NATIVE, mWeight, param));
            return this;
        }

        public LoaderBuilder addAdmob(String admobUnitId, long timeout) {
            // Also sets the native type to AdmobNativeType.ALL.
            return addAdmob(admobUnitId, timeout, -1.0F, AdmobNativeType.ALL);
        }

        public LoaderBuilder addAdmob(String admobUnitId,
                                      long timeout,
                                      float mWeight,
                                      AdmobNativeType admobNativeType) {
            Map<String, Object> param = new HashMap<>();
            param.put("admob_unit_id", admobUnitId);
            param.put("native_timeout_duration", timeout);
            param.put("network_weight", mWeight);
            // The enum value itself is stored, not its name, so readers of this map must cast it
            // back to AdmobNativeType.
            param.put("admob_native_type", admobNativeType);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.ADMOB_NATIVE, mWeight, param));
            return this;
        }

        public LoaderBuilder addUnionOffer(int entryId, int subtype, int position, long timeout) {
            return addUnionOffer(entryId, subtype, position, timeout, -1.0F);
        }

        public LoaderBuilder addUnionOffer(int entryId,
                                           int subtype,
                                           int position,
                                           long timeout,
                                           float mWeight) {
            Map<String, Object> param = new HashMap<>();
            param.put("union_entry_id", entryId);
            param.put("union_subtype", subtype);
            param.put("union_position", position);
            param.put("native_timeout_duration", timeout);
            param.put("network_weight", mWeight);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.UNION_OFFER, mWeight, param));
            return this;
        }

        public LoaderBuilder addFamilyAppRecommend(int entryId, int subtype, int position, long timeout) {
            return addFamilyAppRecommend(entryId, subtype, position, timeout, -1.0F);
        }

        public LoaderBuilder addFamilyAppRecommend(int entryId,
                                                   int subtype,
                                                   int position,
                                                   long timeout,
                                                   float mWeight) {
            Map<String, Object> param = new HashMap<>();
            // Uses the same union_* keys as addUnionOffer. Only the AdNetwork on the AdSource,
            // FAMILY_APP_RECOMMEND, tells the two apart.
            param.put("union_entry_id", entryId);
            param.put("union_subtype", subtype);
            param.put("union_position", position);
            param.put("native_timeout_duration", timeout);
            param.put("network_weight", mWeight);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.FAMILY_APP_RECOMMEND, mWeight, param));
            return this;
        }

        public LoaderBuilder addCustomNetwork(String jsonString, long timeout) {
            // Passes the JSON, the request builder and the timeout to PlacementParser instead of
            // adding a single AdSource here.
            PlacementParser.loadPlacements(sourceBuilder, jsonString, timeout);
            return this;
        }

        public LoaderBuilder addMyTarget(int slotId, long timeout) {
            return addMyTarget(slotId, timeout, -1.0F);
        }

        public LoaderBuilder addMyTarget(int slotId, long timeout, float mWeight) {
            Map<String, Object> param = new HashMap<>();
            // The slot id is stored as an Integer, unlike the String ids the other networks use.
            param.put("my_target_slot_id", slotId);
            param.put("native_timeout_duration", timeout);
            param.put("network_weight", mWeight);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.MY_TARGET_NATIVE, mWeight, param));
            return this;
        }

        public LoaderBuilder addAppLovin(String placementId, long timeout) {
            return addAppLovin(placementId, timeout, -1.0F);
        }

        public LoaderBuilder addAppLovin(String placementId, long timeout, float mWeight) {
            Map<String, Object> param = new HashMap<>();
            param.put("app_lovin_placement_id", placementId);
            param.put("native_timeout_duration", timeout);
            param.put("network_weight", mWeight);
            sourceBuilder.addCandidate(new AdSource(AdNetwork.APP_LOVIN_NATIVE, mWeight, param));
            return this;
        }

        public LoaderBuilder setOptions(AdOptions config) {
            // The options are set on the request as a whole. The AdSource objects created by the
            // add methods keep their own default options.
            sourceBuilder.setConfig(config);
            return this;
        }

        public AdUnitLoader build() {
            // Builds the request from every candidate added so far, and each call creates a new
            // AdLoadTask.
            return new AdUnitLoader(new AdLoadTask(context, sourceBuilder.build()));
        }
    }
}
