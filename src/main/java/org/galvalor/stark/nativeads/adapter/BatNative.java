/*
 * Starts native ad requests through MntLib for a placement taken from the local extras.
 * createAdapter validates the extras, builds a BatBatchLoader when more than one ad is wanted and
 * a BatSingleLoader otherwise, and calls start on it. Each loader sends an MntLib native request
 * with itself as the IAdListener and reports the request event. It also arms its own Handler
 * timeout, which sends NETWORK_TIMEOUT to the listener once and then clears it.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;

import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;

import java.util.Map;

import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.ErrorCode;

public class BatNative extends AdapterFactory {
    private Context context;
    /**
     * Keeps the loader that was started referenced by this adapter after createAdapter returns.
     */
    private BatLoader loader;


    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context.getApplicationContext();
        // A missing placement id, or an ad_num of zero or less, fails at once. ad_num must be
        // present, because unboxing null throws NullPointerException.
        if (localExtras.get("bat_placement_id") == null || (int) localExtras.get("ad_num") <= 0) {
            listener.onError(ErrorCode.UNSPECIFIED);
            return this;
        }
        String initKey = (String) localExtras.get("bat_placement_id");
        // These extras must hold exactly Long, Float and Long values. An Integer timeout, for
        // example, throws ClassCastException on this cast.
        long timeoutDuration = (long) localExtras.get("native_timeout_duration");
        float weight = (float) localExtras.get("network_weight");
        long expireTime = (long) localExtras.get("key_native_expire_time");
        int adCount = (int) localExtras.get("ad_num");
        String adUnitId = "";
        try {
            // A non-String value is swallowed and leaves the unit id empty; an absent key yields
            // null.
            adUnitId = (String) localExtras.get("ad_unit_id");
        } catch (Exception e) {
        }
        String sessionId = "";
        if (localExtras.containsKey("session_id")) {
            sessionId = (String) localExtras.get("session_id");
        }

        // The image and icon flags are read only on the single path, so batch requests need not
        // supply them.
        if (adCount > 1) {
            loader = new BatBatchLoader(context, adUnitId, initKey, timeoutDuration, weight, expireTime, sessionId, listener, adCount);
        } else {
            boolean prepareImage = (boolean) localExtras.get("ad_prepare_image");
            boolean prepareIcon = (boolean) localExtras.get("ad_prepare_icon");

            // Arguments follow the constructor's order, with the icon flag before the image flag.
            // This loader keeps the context as passed, while the batch loader converts it to the
            // application context.
            loader = new BatSingleLoader(context, initKey, prepareIcon, prepareImage, timeoutDuration, weight, expireTime, adUnitId, sessionId, listener);
        }
        loader.start();

        return this;
    }

    @Override
    protected boolean isReady() {
        try {
            Class s = Class.forName("com.mnt.MntNative");
            return s != null;
        } catch (Exception e) {
            return false;
        }
    }

    static class BatSingleLoader implements IAdListener, BatLoader {
        private float weight;
        private boolean prepareImage;
        private boolean prepareIcon;
        /**
         * Default that the constructor always overwrites with the value from the extras.
         */
        private long timeoutDuration = 15 * 1000;

        private Handler handler = new Handler();
        private AdapterListener listener;

        private long expireTime;
        private String placementId;
        private String sessionId;
        private String adUnitId;
        private Context context;


        public BatSingleLoader(Context context, String placementId, boolean prepareIcon, boolean prepareImage, long timeoutDuration, float weight,
                               long expireTime, String adUnitId, String sessionId, AdapterListener listener) {
            this.context = context;
            this.weight = weight;
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            this.timeoutDuration = timeoutDuration;
            this.listener = listener;
            this.expireTime = expireTime;
            this.sessionId = sessionId;
            this.adUnitId = adUnitId;
            this.placementId = placementId;
        }

        @Override
        public void start() {
            // Requests one native ad with a single 1200x627 creative size. The timeout is armed
            // before MntLib.load, and the request event is sent after it.
            MntBuild.Builder builder = new MntBuild.Builder(context, placementId, MntAdType.NATIVE.getType(),
                    this);
            builder.setAdsNum(1)
                    .setCreatives(new String[]{"1200x627"});

            startTimeout();
            MntLib.load(builder.build());
            AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.BAT_NATIVE.code, placementId, 1, sessionId, timeoutDuration);
        }

        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutDuration);
        }

        /**
         * Only notifies the listener and then clears it; this loader reports no failure event
         * here.
         */
        private void onTimeout() {
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

    }

    /**
     * Same flow as BatSingleLoader, but it asks for adCount ads and takes no image or icon flags.
     */
    static class BatBatchLoader implements IAdListener, BatLoader {
        private float weight;
        private Context context;
        private long timeoutDuration = 15 * 1000;

        private Handler handler = new Handler();
        private AdapterListener listener;

        private long expireTime;
        private String placementId;
        private String adUnitId;
        private String sessionId;
        private int adCount;


        public BatBatchLoader(Context context, String adUnitId, String placementId, long timeoutDuration, float weight,
                              long expireTime, String sessionId, AdapterListener listener, int adCount) {
            this.context = context.getApplicationContext();
            this.adUnitId = adUnitId;
            this.placementId = placementId;
            this.timeoutDuration = timeoutDuration;
            this.sessionId = sessionId;
            this.listener = listener;
            this.weight = weight;
            this.expireTime = expireTime;
            this.adCount = adCount;
        }

        @Override
        public void start() {
            MntBuild.Builder builder = new MntBuild.Builder(context, placementId, MntAdType.NATIVE.getType(),
                    this);
            builder.setAdsNum(adCount)
                    .setCreatives(new String[]{"1200x627"});

            startTimeout();
            MntLib.load(builder.build());
            AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.BAT_NATIVE.code, placementId, adCount, sessionId, timeoutDuration);
        }

        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutDuration);
        }

        /**
         * Clears the listener after the error so this loader sends it nothing more, and it also
         * reports a failure event.
         */
        private void onTimeout() {
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.BAT_NATIVE.code, placementId, ErrorCode.NETWORK_TIMEOUT, sessionId);
        }

    }


    /**
     * Shared start entry, so createAdapter can hold and launch either loader through one field.
     */
    interface BatLoader {
        void start();
    }

}
