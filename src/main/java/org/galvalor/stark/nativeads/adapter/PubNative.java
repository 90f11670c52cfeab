/*
 * Loads a PubNative mediation ad whose app token and zone id come packed in one placement id, and
 * serves it as a native ad. createAdapter splits and checks the placement id, unpacks the typed
 * settings, builds a PubNativeRequest and starts it. It reports NETWORK_INVALID_PARAMETER if
 * either check fails. The request starts the network call and arms a timeout that reports
 * NETWORK_TIMEOUT once. prepare hands the holder's views to the ad model for tracking, and
 * bindView clears click listeners.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;

public class PubNative extends AdapterFactory {
    private Context context;
    private PubNativeRequest request;

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener,
            Map<String, Object> localParams, Map<String, String> extras) {
        this.context = context;
        if (null != localParams.get("pub_native_placement_id")) {
                String placementId = (String) localParams.get("pub_native_placement_id");
                String appToken = "";
                String zoneId = "";
                // The placement id holds both parts joined by an underscore.
                try {
                    // For "abc_42", appToken is "abc" and zoneId is "42"; with "a_b_c" the third
                    // part is ignored, and with no underscore the index 1 lookup throws and zoneId
                    // stays empty.
                    appToken = placementId.split("_")[0];
                    zoneId = placementId.split("_")[1];
                } catch (Exception e) {
                }
                // Both parts must be non-empty: "_42" fails here because appToken is empty, while
                // "abc_" fails earlier because split drops the trailing empty string and index 1
                // throws.
                if (!TextUtils.isEmpty(appToken) && !TextUtils.isEmpty(zoneId)) {
                    // These casts unbox, so each key must hold a Long, Float or Boolean exactly as
                    // read; a missing key throws NullPointerException.
                    long nativeTimeout = (long) localParams.get("native_timeout_duration");
                    float weight = (float)localParams.get("network_weight");
                    long expireTime = (long)localParams.get("key_native_expire_time");
                    boolean prepareImage = (boolean)localParams.get("ad_prepare_image");
                    boolean prepareIcon = (boolean)localParams.get("ad_prepare_icon");
                    PubNativeRequest task = new PubNativeRequest(context, appToken, zoneId,
                            nativeTimeout, weight, expireTime, prepareImage, prepareIcon, listener);
                    request = task;
                    task.startLoad();
                }else{
                    // An unusable placement id is reported the same way as a missing one.
                    listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
                }
        }else{
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this factory whether or not loading started.
        return this;
    }

    // Reports whether the PubNative SDK is available on the classpath.
    @Override
    protected boolean isReady() {
        try {
            return Class.forName("net.pubnative.mediation.request.model.PubnativeAdModel") != null;
        } catch (Exception e) {
            return false;
        }
    }

    class PubNativeRequest extends BaseNativeAd implements PubnativeNetworkRequest.Listener,
            PubnativeAdModel.Listener  {
        private Context context;
        private Handler timeoutHandler;
        private long timeoutMillis = 15000L;
        private float weight;
        private boolean prepareIcon;
        private boolean prepareImage;
        private PubnativeNetworkRequest networkRequest;
        private AdapterListener listener;
        private String appToken;
        private String zoneId;
        private ViewClickBinder clickBinder;
        private PubnativeAdModel adModel;
        private long expireTime;

        public PubNativeRequest(Context context, String appToken, String zoneId, long timeout, float weight, long expireTime,
                                                        boolean prepareImage, boolean prepareIcon, AdapterListener listener) {
            this.context = context;
            this.clickBinder = new ViewClickBinder(context);
            this.appToken = appToken;
            // Zero or negative timeouts keep the 15000 ms default.
            if (timeout > 0) {
                timeoutMillis = timeout;
            }
            this.zoneId = zoneId;
            this.weight = weight;
            this.prepareImage = prepareImage;
            this.prepareIcon = prepareIcon;
            this.expireTime = expireTime;
            this.listener = listener;
            // Bound to the constructing thread's Looper; the timeout callback runs on that thread.
            timeoutHandler = new Handler();
            networkRequest = new PubnativeNetworkRequest();
        }

        public void startLoad() {
            // The SDK call takes the zone id before the app token, the reverse of the
            // constructor's order.
            networkRequest.start(context, zoneId, appToken, this);
            scheduleTimeout();
        }

        private void scheduleTimeout() {
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nulling the listener after the error means the timeout is reported at most
                    // once.
                    if (null != listener){
                        listener.onError(ErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public void onPubnativeNetworkResponse(PubnativeAdModel model) {
        }

        @Override
        public void onPubnativeNetworkError(Throwable error) {
        }

        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void prepare(final NativeViewHolder viewHolder) {
            try {
                // Old click listeners are cleared from the root view before tracking is set up.
                if (clickBinder != null && viewHolder.rootView != null) {
                    clickBinder.clearClickListeners(viewHolder.rootView);
                }
                // Views are handed to the ad model only when one is held; otherwise prepare just
                // clears listeners.
                if (adModel != null) {
                    // startTracking needs the root view cast to ViewGroup; a root that is not one
                    // throws, and the catch below swallows that along with any SDK exception, so
                    // prepare does not pass them on.
                    adModel.withTitle(viewHolder.titleView)
                            .withDescription(viewHolder.textView)
                            .withBanner(viewHolder.mainImageView)
                            .withIcon(viewHolder.iconView)
                            .withCallToAction(viewHolder.ctaView)
                            .withAdvertisingDisclosureView(context, viewHolder.containerView)
                            .startTracking(context, (ViewGroup) viewHolder.rootView);
                    // The model's impression and click callbacks are routed to this request's
                    // onAdImpression and onAdClick.
                    adModel.setListener(this);
                }
            }catch (Exception e) {
            }
        }

        @Override
        public void bindView(View view) {
            // After the base class handles the view, its click listeners are removed.
            super.bindView(view);
            if (null != clickBinder) {
                clickBinder.clearClickListeners(view);
            }
        }
    }
}
