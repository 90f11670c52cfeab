/*
 * Loads a myTarget native ad for a slot id taken from the local parameters, then acts as that ad
 * for display. createAdapter checks and unpacks the parameters, builds a MyTargetRequest and
 * starts it. startLoad creates the SDK ad, reports a source request and arms a timeout. The
 * timeout reports NETWORK_TIMEOUT to the listener once and logs a failure event. As a
 * BaseNativeAd, the request binds a view holder in prepare and forwards visibility and clicks to
 * the SDK through handleShow and handleClick, reporting ready and start events. bindView releases
 * its binders.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.my.target.nativeads.NativeAd;

import java.util.Map;

import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;
import org.galvalor.stark.nativeads.AdViewBinder;

public class MyTargetNative extends AdapterFactory {
    private MyTargetRequest request;
    private Context context;

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener,
            Map<String, Object> localParams, Map<String, String> extras) {
        this.context = context;
        // Only the slot id is checked here; every other key below must be present with its exact
        // boxed type, or its cast throws.
        if (null != localParams.get("my_target_slot_id")) {
                // The slot id must be stored as an Integer; a String value throws
                // ClassCastException.
                int slotId = (Integer) localParams.get("my_target_slot_id");
                long nativeTimeout = (long) localParams.get("native_timeout_duration");
                float weight = (float)localParams.get("network_weight");
                long expireTime = (long)localParams.get("key_native_expire_time");
                boolean prepareImage = (boolean)localParams.get("ad_prepare_image");
                boolean prepareIcon = (boolean)localParams.get("ad_prepare_icon");
                String unitId = "";
                // A non-String unit id is caught and leaves the empty default; an absent one gives
                // null.
                try {
                    unitId = (String)localParams.get("ad_unit_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sessionId = "";
                // A missing session_id leaves the empty string, while a key mapped to null yields
                // null.
                if (localParams.containsKey("session_id")) {
                    sessionId = (String)localParams.get("session_id");
                }

                MyTargetRequest task = new MyTargetRequest(context, unitId,
                        slotId, nativeTimeout, weight, expireTime, prepareImage, prepareIcon,sessionId, listener);
                // The field keeps the running request referenced by the factory after this method
                // returns.
                request = task;
                task.startLoad();
        }else{
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this factory on both paths, including after reporting an invalid parameter.
        return this;
    }

    // Reports whether the myTarget SDK is available on the classpath.
    @Override
    protected boolean isReady() {
        try {
            return Class.forName("com.my.target.nativeads.NativeAd") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The class is an inner class because startLoad uses the outer factory's context rather than
     * its own.
     */
    class MyTargetRequest extends BaseNativeAd implements NativeAd.NativeAdListener{
        private Context context;
        private Handler timeoutHandler;
        private long timeoutMillis = 15000L;
        private int slotId;
        private float weight;
        private boolean prepareIcon;
        private boolean prepareImage;
        private String adUnitId;
        private AdapterListener listener;
        private NativeAd nativeAd;
        private ViewClickBinder clickBinder;
        private AdViewBinder viewBinder;
        private long expireTime;
        private String sessionId;

        public MyTargetRequest(Context context, String adUnitId, int slotId, long timeout, float weight, long expireTime,
                               boolean prepareImage, boolean prepareIcon, String sessionId, AdapterListener listener) {
            this.context = context;
            this.clickBinder = new ViewClickBinder(context);
            this.adUnitId = adUnitId;
            this.sessionId = sessionId;
            this.slotId = slotId;
            // Zero or negative timeouts keep the 15000 ms default; a timeout of 5000 is used as
            // given.
            if (timeout > 0) {
                timeoutMillis = timeout;
            }
            this.weight = weight;
            this.expireTime = expireTime;
            this.prepareImage = prepareImage;
            this.prepareIcon = prepareIcon;
            this.listener = listener;
            // Created on the constructing thread's Looper, so construction needs a thread that has
            // one, and the timeout runs there.
            timeoutHandler = new Handler();
        }

        void startLoad() {
            nativeAd = new NativeAd(slotId, MyTargetNative.this.context);
            // Turns off the SDK's automatic image loading for this ad.
            nativeAd.setAutoLoadImages(false);
            // The listener is set before load, so onLoad and onNoAd can reach this request.
            nativeAd.setListener(this);
            nativeAd.load();

            // The request event records one requested ad and the effective timeout, so it shows
            // the 15000 ms default when none was given.
            AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.MY_TARGET_NATIVE.code, String.valueOf(slotId), 1, sessionId, timeoutMillis);
            scheduleTimeout();
        }

        private void scheduleTimeout() {
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The error goes out at most once, since the listener is nulled after use.
                    if (null != listener){
                        listener.onError(ErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                    // The failure event is logged every time the timer fires, even when the
                    // listener was already cleared.
                    AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.MY_TARGET_NATIVE.code, String.valueOf(slotId), ErrorCode.NETWORK_TIMEOUT, sessionId);
                }
            }, timeoutMillis);
        }

        @Override
        public void onLoad(final com.my.target.nativeads.NativeAd nativeAd) {
        }

        @Override
        public void onNoAd(String s, com.my.target.nativeads.NativeAd nativeAd) {
        }

        @Override
        public void onClick(com.my.target.nativeads.NativeAd nativeAd) {
        }

        @Override
        public void onShow(com.my.target.nativeads.NativeAd nativeAd) {
        }

        @Override
        public void onVideoPlay(com.my.target.nativeads.NativeAd nativeAd) {

        }

        @Override
        public void onVideoPause(com.my.target.nativeads.NativeAd nativeAd) {

        }

        @Override
        public void onVideoComplete(com.my.target.nativeads.NativeAd nativeAd) {

        }

        @Override
        public void prepare(final NativeViewHolder viewHolder) {
            super.prepare(viewHolder);
            // The view binder is made once from the first holder's root view and reused for later
            // holders.
            if (viewBinder == null) {
                viewBinder = new AdViewBinder(viewHolder.rootView);
            }

            // The icon view is bound when present, otherwise the title view; with neither, the
            // view binder binds nothing.
            if (viewHolder.iconView != null) {
                viewBinder.bind(viewHolder.iconView, this);
            } else if (viewHolder.titleView != null) {
                viewBinder.bind(viewHolder.titleView, this);
            }

            if (clickBinder != null) {
                // Clearing first keeps the root view from carrying listeners from an earlier
                // binding.
                clickBinder.clearClickListeners(viewHolder.rootView);
                clickBinder.bindClickListener(viewHolder.rootView, this);
            }
        }

        @Override
        public void onViewVisible(View view) {
            if (nativeAd != null) {
                // The SDK is told of the show before the base class records the impression and the
                // ready event is reported.
                nativeAd.handleShow();
            }
            notifyImpression();
            AdEventReporter.reportAdReady(context, adUnitId, AdNetwork.MY_TARGET_NATIVE.code, "", String.valueOf(slotId), sessionId);
        }

        @Override
        public void onViewClick(View view) {
            if (nativeAd != null) {
                // Likewise, the SDK handles the click before notifyClick runs and the start event
                // is reported.
                nativeAd.handleClick();
            }
            notifyClick();
            AdEventReporter.reportAdStart(context, adUnitId, AdNetwork.MY_TARGET_NATIVE.code, "", String.valueOf(slotId), sessionId);
        }


        @Override
        public void bindView(View view) {
            super.bindView(view);
            // After the base class handles the view, the view binder unbinds and the view's click
            // listeners are cleared.
            if (null != viewBinder) {
                viewBinder.unbind();
            }
            if (null != clickBinder) {
                clickBinder.clearClickListeners(view);
            }
        }
    }
}
