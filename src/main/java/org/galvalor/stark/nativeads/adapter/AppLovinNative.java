/*
 * Adapts an AppLovin native ad request to the AdapterFactory contract. createAdapter reads
 * placement, timeout, weight, expiry and image-prepare settings from serverExtras, builds one
 * AppLovinNativeAd and starts its load, and results reach the AdapterListener through the inner
 * class's callbacks. The inner class arms a timeout on a Handler when loading starts. When the ad
 * arrives it copies title, text, URLs and image slots, and it may download banner and icon bitmaps
 * before reporting success. Progress goes to AdEventReporter along the way. Once the ad is shown,
 * prepare binds views and clicks, onViewVisible and onViewClick forward impression and click, and
 * bindView undoes the bindings.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.applovin.api.c_2;
import com.applovin.api.entity.AppLovinAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LabeledIcon;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;
import org.galvalor.stark.nativeads.AdViewBinder;

public class AppLovinNative extends AdapterFactory {

    private AppLovinNativeAd nativeAd;

    private Context context;

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map<String, Object> serverExtras, Map<String, String> localExtras) {
        // Kept for the inner ad, which passes AppLovinNative.this.context to the request, the
        // image loader and the view callbacks.
        this.context = context;

        // The placement id is the only key checked. The casts below need every other key present,
        // holding a boxed Long, Float or Boolean of the exact type, or they throw before any
        // listener call.
        if (serverExtras.get("app_lovin_placement_id") != null) {
            String placementId = (String) serverExtras.get("app_lovin_placement_id");
            long timeoutDuration = (long) serverExtras.get("native_timeout_duration");
            float networkWeight = (float) serverExtras.get("network_weight");
            long expire = (long) serverExtras.get("key_native_expire_time");
            boolean prepareImage = (boolean) serverExtras.get("ad_prepare_image");
            boolean prepareIcon = (boolean) serverExtras.get("ad_prepare_icon");
            // A failed String cast is caught and leaves unitId as "". A missing key gives null.
            String unitId = "";
            try {
                unitId = (String) serverExtras.get("ad_unit_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sessionId = serverExtras.containsKey("session_id") ? (String) serverExtras.get("session_id") : "";
            nativeAd = new AppLovinNativeAd(context, unitId, placementId, timeoutDuration, networkWeight, expire, prepareImage, prepareIcon, sessionId, listener);
            nativeAd.load();
        } else {
            // Without a placement no request is made, and the adapter is still returned below.
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isReady() {
        // Class.forName throws rather than returning null, so this is true only when the
        // AppLovinAd class can be loaded at runtime.
        try {
            return Class.forName("com.applovin.api.entity.AppLovinAd") != null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The adapter for one AppLovin native request. The listener gets exactly one result (loaded,
     * error or timeout), because every path clears listener after using it.
     */
    class AppLovinNativeAd extends BaseNativeAd implements c_2.a_2 {

        private Context context;

        private AdViewBinder viewBinder;

        private String impressionUrl;

        private String clickUrl;

        private c_2 adLoader;

        private AdapterListener listener;

        private String adUnitId;

        private String placementId;

        /**
         * Default of 15000 ms, kept when the extras give zero or a negative value. For example, a
         * timeout of -1 still waits 15 s.
         */
        private long timeoutDuration = 15 * 1000;

        private boolean prepareImage;

        private boolean prepareIcon;

        private float networkWeight;

        private long expireTime;

        private String sessionId;

        /**
         * The Handler is created in the constructor on the building thread's Looper. It holds only
         * the timeout runnable, so removeCallbacksAndMessages(null) cancels exactly that.
         */
        private Handler handler;

        private ViewClickBinder viewHelper;

        public AppLovinNativeAd(Context context, String unitId, String placementId,
                                long timeoutDuration, float networkWeight, long expire, boolean prepareImage, boolean prepareIcon, String sessionId, AdapterListener listener) {
            this.context = context;
            this.viewHelper = new ViewClickBinder(context);
            this.adUnitId = unitId;
            this.sessionId = sessionId;
            this.placementId = placementId;
            if (timeoutDuration > 0) {
                this.timeoutDuration = timeoutDuration;
            }
            this.networkWeight = networkWeight;
            this.expireTime = expire;
            this.prepareImage = prepareImage;
            this.prepareIcon = prepareIcon;
            this.listener = listener;
            this.handler = new Handler();
            this.adLoader = new c_2();
        }

        void load() {
            // The request is issued before the timeout is armed. A callback delivered
            // synchronously here would cancel nothing, and the timeout would still fire later,
            // though only to report, since listener is already null.
            adLoader.a(AppLovinNative.this.context, placementId, this);
            AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, placementId, 1
                    , sessionId, timeoutDuration);
            startTimeout();
        }

        // Reports a timeout unless a load result cancels this callback first.
        private void startTimeout() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(ErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                    AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, placementId,
                            ErrorCode.NETWORK_TIMEOUT, sessionId);
                }
            }, timeoutDuration);
        }

        @Override
        public void a(com.applovin.api.a_2 error) {
            handler.removeCallbacksAndMessages(null);
            ErrorCode errorCode = null;
            switch (error.a()) {
                case 10:
                    errorCode = ErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case 12:
                    errorCode = ErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case 14:
                    errorCode = ErrorCode.NETWORK_NO_FILL;
                    break;
                default:
                    errorCode = ErrorCode.UNSPECIFIED;
            }
            if (listener != null) {
                listener.onError(errorCode);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, placementId,
                    errorCode, sessionId);
        }

        @Override
        public void a(AppLovinAd appLovinAd) {
            this.fillFromAd(appLovinAd);
        }

        /**
         * Copies the ad's fields into BaseNativeAd. networkWeight becomes the rating and
         * expireTime the TTL. impressionUrl and clickUrl are also kept here for onViewVisible and
         * onViewClick.
         */
        private void fillFromAd(AppLovinAd nativeAd) {
            this.setAdTitle(nativeAd.getTitle());
            this.setCallToAction(nativeAd.getCallToAction());
            this.setAdBody(nativeAd.getText());
            this.setNetwork(AdNetwork.APP_LOVIN_NATIVE);
            this.setLoadedAt(System.currentTimeMillis());
            this.setRating(networkWeight);
            this.setTtl(expireTime);
            this.impressionUrl = nativeAd.getImpressionUrl();
            this.setImpressionUrl(impressionUrl);
            this.setPlacementId(placementId);
            this.clickUrl = nativeAd.getClickUrl();
            this.setClickUrl(clickUrl);

            String iconUrl = nativeAd.getIconUrl();
            String bannerUrl = nativeAd.getBannerUrl();

            // An empty banner or icon URL still gets an empty LabeledIcon, so the image slots are
            // non-null after a load.
            if (!TextUtils.isEmpty(bannerUrl)) {
                this.setMainImage(new LabeledIcon(bannerUrl));
            } else {
                this.setMainImage(new LabeledIcon());
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                this.setIconImage(new LabeledIcon(iconUrl));
            } else {
                this.setIconImage(new LabeledIcon());
            }

            // Reported as loaded before any image work, so a later image failure still follows
            // this event.
            AdEventReporter.reportSourceLoaded(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, placementId, 1
                    , sessionId);

            final List<BaseNativeAd> dataSets = new ArrayList<>();
            dataSets.add(this);

            // The timeout stays armed during the image download, so loading plus downloads must
            // finish within timeoutDuration. Only the callbacks below cancel it.
            if (prepareIcon || prepareImage) {
                List<String> urls = new ArrayList<>();
                // Only the requested kinds with non-empty URLs are fetched. For example,
                // prepareImage true, prepareIcon false and an empty bannerUrl leave urls empty,
                // and the load ends with IMAGE_URL_EMPTY.
                if (prepareImage && !TextUtils.isEmpty(bannerUrl)) urls.add(bannerUrl);
                if (prepareIcon && !TextUtils.isEmpty(iconUrl)) urls.add(iconUrl);
                if (!urls.isEmpty()) {
                    AdEventReporter.reportAdPrepare(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "",
                            placementId, sessionId);
                    ImageLoader.load(AppLovinNative.this.context, urls, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onImagesLoaded(ArrayList<ImageContainer> data) {
                            handler.removeCallbacksAndMessages(null);
                            // A null or empty result list is routed into onImagesFailed, so it
                            // ends the same way as a download error.
                            if (data == null || data.isEmpty()) {
                                onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            } else {
                                int size = data.size();
                                for (int i = 0; i < size; i++) {
                                    ImageContainer imageResult = data.get(i);
                                    if (imageResult != null) {
                                        // Results are matched to slots by request URL. If
                                        // bannerUrl equals iconUrl, the else-if means only the
                                        // main image gets the bitmap, and results matching neither
                                        // URL are ignored.
                                        if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.equals(imageResult.getRequestUrl())) {
                                            setMainImage(new LabeledIcon(bannerUrl, new BitmapDrawable(AppLovinNative.this.context.getResources(), imageResult.getBitmap())));
                                        } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(imageResult.getRequestUrl())) {
                                            setIconImage(new LabeledIcon(iconUrl, new BitmapDrawable(AppLovinNative.this.context.getResources(), imageResult.getBitmap())));
                                        }
                                    }
                                }
                                // The list holds only this ad, with whatever bitmaps matched. A
                                // slot whose download returned null keeps the placeholder set in
                                // fillFromAd.
                                if (listener != null) {
                                    listener.onAdsLoaded(dataSets);
                                    listener = null;
                                }

                                AdEventReporter.reportAdCompleted(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "", placementId,
                                        sessionId);
                            }
                        }

                        @Override
                        public void onImagesFailed(final ErrorCode errorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onError(errorCode);
                                listener = null;
                            }
                            AdEventReporter.reportAdFailed(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "", placementId,
                                    sessionId);
                        }
                    });
                } else {
                    // Reached when preparation was requested but no usable URL exists. The load
                    // counts as failed even though the ad itself arrived.
                    final ErrorCode errorCode = ErrorCode.IMAGE_URL_EMPTY;
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onError(errorCode);
                        listener = null;
                    }
                    AdEventReporter.reportAdFailed(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "", placementId,
                            sessionId);
                }
            } else {
                // No image preparation: cancel the timeout and deliver right away, with image
                // slots holding URLs but no drawables.
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(dataSets);
                    listener = null;
                }
            }
        }

        @Override
        public void prepare(NativeViewHolder viewHolder) {
            super.prepare(viewHolder);
            // The binder is built once from the first root view and reused on later calls.
            // bindView unbinds it but keeps the instance.
            if (viewBinder == null) {
                viewBinder = new AdViewBinder(viewHolder.rootView);
            }
            // Only one view is bound to the binder: the icon when present, otherwise the title,
            // and none if both are null.
            if (viewHolder.iconView != null) {
                viewBinder.bind(viewHolder.iconView, this);
            } else if (viewHolder.titleView != null) {
                viewBinder.bind(viewHolder.titleView, this);
            }

            if (viewHelper != null) {
                // Listeners on the root are cleared before binding, so preparing the same root
                // again leaves one binding to this ad.
                viewHelper.clearClickListeners(viewHolder.rootView);
                viewHelper.bindClickListener(viewHolder.rootView, this);
            }
        }

        @Override
        public void onViewVisible(View viewGroup) {
            // Passes impressionUrl, which is still null if no ad was loaded. It then notifies
            // BaseNativeAd and reports the impression as ad-ready.
            com.applovin.api.b_2.a(AppLovinNative.this.context, impressionUrl);
            notifyImpression();
            AdEventReporter.reportAdReady(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "", placementId,
                    sessionId);
        }

        @Override
        public void onViewClick(View view) {
            // Same order as the impression path, using the click URL stored by fillFromAd, then
            // reporting the click as ad-start.
            com.applovin.api.b_2.b(AppLovinNative.this.context, clickUrl);
            notifyClick();
            AdEventReporter.reportAdStart(context, adUnitId, AdNetwork.APP_LOVIN_NATIVE.code, "", placementId, sessionId);
        }

        @Override
        public void bindView(View container) {
            super.bindView(container);
            if (viewBinder != null) {
                viewBinder.unbind();
            }

            if (viewHelper != null) {
                viewHelper.clearClickListeners(container);
            }
        }
    }
}
