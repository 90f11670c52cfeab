/*
 * Builds a MoPub native request from the mediation's local parameters and starts it, reporting bad
 * parameters straight to the listener. createAdapter hands off to loadAd. loadAd checks the
 * placement id and ad count, unpacks the typed settings and keeps a new MopubRequest in the loader
 * field. The request registers a static renderer, asks for a fixed set of assets and arms a timer;
 * when the timer fires it destroys the MoPub object and reports a timeout at most once.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;
import java.util.Map;

import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.ErrorCode;

public class MopubNative extends AdapterFactory {
    interface Loadable {
        void load();
    }

    private Loadable loader = null;

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map<String, Object> localParams, Map<String, String> extras) {
        return loadAd(context, listener, localParams, extras);
    }

    protected MopubNative loadAd(Context context, final AdapterListener listener, Map<String, Object> localParams, Map<String, String> extras) {
        // Both checks must pass. ad_num must be stored as an Integer, and it is read only once the
        // placement id is non-null because && short-circuits.
        if (null != localParams.get("mopub_placement_id")  && ((Integer) localParams.get("ad_num")) > 0) {
                String placementId = (String) localParams.get("mopub_placement_id");
                int num = (int)localParams.get("ad_num");
                // Each cast unboxes the stored object, so these keys must be present with exactly
                // the boxed type (Long, Float or Boolean); an Integer stored under
                // native_timeout_duration, for example, throws ClassCastException.
                long nativeTimeout = (long) localParams.get("native_timeout_duration");
                float weight = (float)localParams.get("network_weight");
                long expireTime = (long)localParams.get("key_native_expire_time");
                boolean prepareIcon = (boolean)localParams.get("ad_prepare_icon");
                boolean prepareImage = (boolean)localParams.get("ad_prepare_image");
                String unitId = "";
                // A non-String value makes the cast throw, which is caught, so unitId keeps its
                // empty default; an absent key yields null instead.
                try {
                    unitId = (String)localParams.get("ad_unit_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loader = new MopubRequest(context, placementId, prepareIcon, prepareImage, nativeTimeout, weight, expireTime, unitId, listener);
                loader.load();
        }else{
            // Reached synchronously when the placement id is missing or ad_num is zero or
            // negative.
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Both branches return null, so createAdapter returns null too and outcomes reach the
        // caller only through the listener.
        return null;
    }

    // Reports whether the MoPub SDK is available on the classpath.
    @Override
    protected boolean isReady() {
        // Class.forName either returns the class or throws, so this is true exactly when the class
        // loads and false on ClassNotFoundException.
        try {
            return Class.forName("com.mopub.nativeads.NativeAd") != null;
        } catch (Exception e) {
            return false;
        }
    }

    static class MopubRequest implements MoPubNative.MoPubNativeNetworkListener, Loadable {
        private Context context;
        private MoPubNative moPubNative;
        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so a
         * MopubRequest must be built on a thread that has one, and the timeout runs there.
         */
        private Handler timeoutHandler = new Handler();
        private long timeoutMillis = 15000L;
        private float weight;
        private boolean prepareIcon;
        private boolean prepareImage;
        private AdapterListener listener;
        private long expireTime;
        private String adUnitId;
        private String placementId;

        public MopubRequest(Context context, String placementId, boolean prepareIcon,
                            boolean prepareImage, long timeout, float weight, long expireTime, String adUnitId, AdapterListener listener) {
            this.context = context;
            this.weight = weight;
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            // Unlike the other adapters, this overwrites the 15000 ms default even for zero or
            // negative values; a timeout of 0 makes the timer fire on the next pass of the looper.
            this.timeoutMillis = timeout;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adUnitId = adUnitId;
            this.placementId = placementId;
            // The MoPub object delivers load results to this request's onNativeLoad and
            // onNativeFail.
            this.moPubNative = new MoPubNative(context, placementId, this);
        }

        @Override
        public void load() {
            this.moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(null));
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING);
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .desiredAssets(desiredAssets)
                    .build();
            moPubNative.makeRequest(requestParameters);
            scheduleTimeout();
        }

        private void scheduleTimeout() {
            // Clearing every pending message first means a repeated load leaves a single timer
            // rather than two.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        private void onTimeout() {
            if(moPubNative != null) {
                moPubNative.destroy();
            }
            if(listener != null){
                listener.onError(ErrorCode.NETWORK_TIMEOUT);
                // Clearing the listener makes the timeout error reportable at most once, even if
                // onTimeout runs again.
                listener = null;
            }
        }

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
        }
    }
}
