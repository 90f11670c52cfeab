/*
 * Adapts the com.facebook.ads native SDK to the AdapterFactory contract. loadAds reads the server
 * parameters, picks a loader and starts it, and the loader reports at most one outcome to the
 * AdapterListener. SingleAdLoader drives one NativeAd and can download its main image and icon
 * through ImageLoader before handing the ad over. MultiAdLoader asks a NativeAdsManager for
 * several ads at once. Both loaders race the SDK callbacks against a Handler timeout and null
 * their listener after the first onAdsLoaded or onError, so later callbacks report nothing. Every
 * loaded ad is wrapped in FacebookNativeAd, which copies the SDK fields into BaseNativeAd and
 * routes clicks, impressions and view registration back to the SDK.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.internal.AdErrorType;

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
import org.galvalor.stark.nativeads.NativeAdManager;
import org.galvalor.stark.nativeads.NativeViewHolder;

/**
 * FacebookNative广告类型
 */
public class FacebookNative extends AdapterFactory {

    /**
     * Set by loadAds to the loader it starts; each successful call replaces the previous one.
     */
    private AdLoader loader = null;

    /**
     * Delegates to loadAds and returns this same instance, so the factory and the adapter are one
     * object.
     */
    @Override
    protected AdapterFactory createAdapter(Context ctx, AdapterListener listener, Map params, Map localParams) {
        return loadAds(ctx, listener, params, localParams);
    }


    /**
     * Needs fb_placement_id and an ad_num above zero; otherwise it reports
     * NETWORK_INVALID_PARAMETER and starts nothing. The casts expect ad_num as Integer,
     * native_timeout_duration and key_native_expire_time as Long, network_weight as Float, and,
     * for single loads, ad_prepare_icon and ad_prepare_image as Boolean. A missing or differently
     * boxed value throws from the cast or the unboxing. It returns this in every case; the result
     * arrives only through the listener.
     */
    protected FacebookNative loadAds(Context ctx, AdapterListener listener, Map<String, Object> serverParams, Map<String, String> localParams) {

        //必须参数为Placement ID
        if (serverParams.get("fb_placement_id") != null && (int) serverParams.get("ad_num") > 0) {

            String placementId = (String) serverParams.get("fb_placement_id");
            //广告数目
            int num = (int) serverParams.get("ad_num");
            long timeout = (long) serverParams.get("native_timeout_duration");
            String slotId;
            float weight = (float) serverParams.get("network_weight");
            long expireTime = (long) serverParams.get("key_native_expire_time");
            try {
                // A ClassCastException falls back to an empty slot id instead of failing the load;
                // a missing key still gives null, not empty.
                slotId = (String) serverParams.get("ad_unit_id");
            } catch (Exception e) {
                slotId = "";
                e.printStackTrace();
            }
            // session_id is optional and stays empty when the key is absent; a key present with a
            // null value gives null.
            String sessionId = "";
            if (serverParams.containsKey("session_id")) {
                sessionId = (String) serverParams.get("session_id");
            }
            // An ad_num of 2 or more uses the batch manager. Exactly 1 uses a single NativeAd, the
            // only path that can download images before delivery.
            if (num > 1) {
                loader = new MultiAdLoader(ctx, placementId, timeout, num, weight, expireTime, slotId, sessionId, listener);
            } else {
                boolean prepareIcon = (boolean) serverParams.get("ad_prepare_icon");
                boolean prepareImage = (boolean) serverParams.get("ad_prepare_image");
                loader = new SingleAdLoader(ctx, placementId, prepareIcon, prepareImage, timeout, weight, expireTime, slotId, sessionId, listener);
            }
            loader.startLoading();
        } else {
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    /**
     * Checks only that the SDK class can be loaded. Class.forName throws rather than returning
     * null when the class is absent, so the catch is what produces false.
     */
    @Override
    protected boolean isReady() {
        try {
            if (Class.forName("com.facebook.ads.NativeAd") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Common start hook, so loadAds can start either loader the same way after building it.
     */
    interface AdLoader {
        void startLoading();
    }

    /**
     * Loads one NativeAd and acts as its own SDK listener. startLoading arms the timeout, then
     * onAdLoaded, onError or the timeout settles the request. Each path nulls listener after
     * reporting, so the timeout, late SDK callbacks or image results cannot report a second
     * outcome.
     */
    static class SingleAdLoader extends AbstractAdListener implements AdLoader {

        private NativeAd nativeAd;
        private boolean prepareImage, prepareIcon;
        /**
         * The 15-second default is always overwritten by the constructor.
         */
        private long timeout = 15 * 1000L;
        /**
         * new Handler() binds to the constructing thread's Looper, so the loader must be built on
         * a thread that has one. The handler carries only the timeout runnable, which is why
         * removeCallbacksAndMessages(null) cancels the timeout.
         */
        private Handler handler = new Handler();
        private AdapterListener listener;
        private Context context;
        private long expireTime;
        private String adUnitId;
        private String sessionId;
        private String placementId;
        private float weight;


        /**
         * Creates the NativeAd at once but sends no request until startLoading.
         */
        public SingleAdLoader(Context ctx, String placementId, boolean prepareIcon, boolean prepareImage, long timeout, float weight,
                              long expireTime, String adUnitId, String sessionId, AdapterListener listener) {
            context = ctx;
            this.weight = weight;
            nativeAd = new NativeAd(ctx, placementId);
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            this.timeout = timeout;
            this.listener = listener;
            this.expireTime = expireTime;
            this.sessionId = sessionId;
            this.adUnitId = adUnitId;
            this.placementId = placementId;
        }

        /**
         * The listener is set before loadAd so the SDK callbacks reach this loader. The request is
         * reported with a count of 1, then the timeout is armed.
         */
        @Override
        public void startLoading() {
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, 1, sessionId, timeout);
            scheduleTimeout();
        }

        /**
         * Cancels the timeout first so it cannot fire after the failure. SDK errors are mapped by
         * comparing numeric codes: NO_FILL and the AdErrorType.ERROR_MESSAGE code both become
         * NETWORK_NO_FILL, and a null error or any unlisted code becomes UNSPECIFIED. The failure
         * event is sent on each call, but the listener hears it only once.
         */
        @Override
        public void onError(Ad ad, AdError adError) {

            handler.removeCallbacksAndMessages(null);

            ErrorCode errorCode;
            if (adError == null) {
                errorCode = ErrorCode.UNSPECIFIED;
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode() || adError.getErrorCode() == AdErrorType.ERROR_MESSAGE.getErrorCode()) {
                errorCode = ErrorCode.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                errorCode = ErrorCode.INTERNAL_ERROR;
            } else if (adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                errorCode = ErrorCode.CONNECTION_ERROR;
            } else if (adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                errorCode = ErrorCode.SERVER_ERROR;
            } else if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                errorCode = ErrorCode.LOAD_TOO_FREQUENTLY;
            } else if (adError.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                errorCode = ErrorCode.NETWORK_INVALID_PARAMETER;
            } else {
                errorCode = ErrorCode.UNSPECIFIED;
            }

            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, errorCode, sessionId);
            if (listener != null) {
                listener.onError(errorCode);
                listener = null;
            }
        }

        /**
         * Wraps the ad, applies weight as its rating and a positive expireTime as its TTL (zero or
         * less keeps the one-hour default from FacebookNativeAd). It then either delivers the ad
         * at once or, when icon or image preparation is requested, downloads those URLs first. A
         * callback for another Ad, or for one not fully loaded, goes to onError as INTERNAL_ERROR.
         */
        @Override
        public void onAdLoaded(Ad ad) {
            // Only accept the ad this loader requested, and only once it is fully loaded
            if (nativeAd.equals(ad) && nativeAd.isAdLoaded()) {

                AdEventReporter.reportSourceLoaded(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, 1, sessionId);
                final FacebookNativeAd facebookNativeAd = new FacebookNativeAd(context, nativeAd, adUnitId, placementId, sessionId);

                final ArrayList ads = new ArrayList();
                facebookNativeAd.setRating(weight);
                if (expireTime > 0) {
                    facebookNativeAd.setTtl(expireTime);
                }
                ads.add(facebookNativeAd);

                // The timeout stays armed while images download, so a download slower than timeout
                // ends as NETWORK_TIMEOUT and its result is then dropped.
                if (prepareIcon || prepareImage) {
                    // The URLs are captured before the download because the callback replaces the
                    // main and icon images; they are also used to match each result to its slot.
                    final String capturedIconLabel;
                    final String capturedMainLabel;
                    if (facebookNativeAd.getIconImage() == null) {
                        capturedIconLabel = null;
                    } else {
                        capturedIconLabel = facebookNativeAd.getIconImage().getUrl();
                    }

                    if (facebookNativeAd.getMainImage() == null) {
                        capturedMainLabel = null;
                    } else {
                        capturedMainLabel = facebookNativeAd.getMainImage().getUrl();
                    }

                    List<String> targetLabels = new ArrayList<>();

                    // The main image is queued first, then the icon; a requested kind without a
                    // URL is skipped. Example: prepareIcon true, prepareImage false and an icon
                    // URL present give one target, the icon.
                    if (prepareImage && !TextUtils.isEmpty(capturedMainLabel)) {
                        targetLabels.add(capturedMainLabel);
                    }

                    if (prepareIcon && !TextUtils.isEmpty(capturedIconLabel)) {
                        targetLabels.add(capturedIconLabel);
                    }

                    // Nothing to download, for example because neither URL is present, so the ad
                    // is delivered right away as on the path without preparation.
                    if (targetLabels.isEmpty()) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsLoaded(ads);
                            listener = null;
                        }
                        return;
                    }

                    AdEventReporter.reportAdPrepare(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, nativeAd.getId(), placementId, sessionId);
                    ImageLoader.load(context, targetLabels, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onImagesLoaded(ArrayList<ImageContainer> bitmaps) {
                            handler.removeCallbacksAndMessages(null);
                            if (bitmaps != null && !bitmaps.isEmpty()) {

                                ImageContainer bitmapHolder;

                                // Results are matched by request URL rather than position, so
                                // order and null entries do not matter, and a result matching
                                // neither URL is ignored. If the main image and the icon share one
                                // URL, only the main image is replaced.
                                for (int i = 0, size = bitmaps.size(); i < size; i++) {
                                    bitmapHolder = bitmaps.get(i);
                                    if (bitmapHolder == null) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(capturedMainLabel) && capturedMainLabel.equals(bitmapHolder.getRequestUrl())) {
                                        facebookNativeAd.setMainImage(new LabeledIcon(capturedMainLabel, new BitmapDrawable(context.getResources(), bitmapHolder.getBitmap())));
                                    } else if (!TextUtils.isEmpty(capturedIconLabel) && capturedIconLabel.equals(bitmapHolder.getRequestUrl())) {
                                        facebookNativeAd.setIconImage(new LabeledIcon(capturedIconLabel, new BitmapDrawable(context.getResources(), bitmapHolder.getBitmap())));
                                    }
                                }
                                // Delivery happens even if some images did not come back; only a
                                // null or empty result list counts as a failure.
                                if (listener != null) {
                                    listener.onAdsLoaded(ads);
                                    listener = null;
                                }
                                AdEventReporter.reportAdCompleted(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, nativeAd.getId(), placementId, sessionId);

                            } else {
                                // Goes through the failure path so the error is reported once.
                                onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            }
                        }

                        @Override
                        public void onImagesFailed(ErrorCode errorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onError(errorCode);
                                listener = null;
                            }
                            AdEventReporter.reportAdFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, nativeAd.getId(), placementId, sessionId);
                        }
                    });

                } else {
                    // No preparation requested: cancel the timeout and deliver the single ad.
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                }

            } else {
                onError(ad, AdError.INTERNAL_ERROR);
            }
        }

        /**
         * Clears any earlier timeout before posting, so repeated calls leave one pending runnable;
         * timeout is in milliseconds, as postDelayed takes it.
         */
        private void scheduleTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeout);
        }

        /**
         * Clears the NativeAd's listener, reports NETWORK_TIMEOUT to the listener if nothing was
         * reported yet, and logs the timeout as a source failure.
         */
        private void onTimeout() {
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
            }
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, ErrorCode.NETWORK_TIMEOUT, sessionId);
        }
    }

    /**
     * Loads num ads in one NativeAdsManager request. It uses the same timeout and report-once
     * rules as SingleAdLoader but has no image preparation. A timeout also drops the manager,
     * which turns a late onAdsLoaded into a no-op.
     */
    static class MultiAdLoader implements NativeAdsManager.Listener, AdLoader {

        private Context context;
        private NativeAdsManager adsManager;
        private AdapterListener listener;
        private Handler handler = new Handler();
        private long timeout = 15 * 1000L;
        private long expireTime;
        private String adUnitId;
        private String sessionId;
        private String placementId;
        private int adCount;
        private float weight;

        public MultiAdLoader(Context ctx, String placementId, long timeout, int num, float weight, long expireTime, String adUnitId, String sessionId, AdapterListener listener) {
            context = ctx;
            this.weight = weight;
            // The manager is given num as the number of ads to request.
            adsManager = new NativeAdsManager(context, placementId, num);
            this.timeout = timeout;
            this.listener = listener;
            this.expireTime = expireTime;
            this.adUnitId = adUnitId;
            this.sessionId = sessionId;
            this.placementId = placementId;
            this.adCount = num;
        }

        /**
         * adsManager becomes null only in onTimeout; in that state this does nothing.
         */
        @Override
        public void startLoading() {
            if (adsManager != null) {
                adsManager.setListener(this);
                adsManager.loadAds();
                scheduleTimeout();
                AdEventReporter.reportSourceRequest(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, adCount, sessionId, timeout);
            }
        }

        /**
         * Cancels the timeout, then takes getUniqueNativeAdCount ads from the manager through
         * nextNativeAd, skipping nulls. Example: num 5 with 3 unique ads gives a list of at most
         * 3, and the loaded event reports ads.size(), not the requested count. A count of zero is
         * reported as NETWORK_NO_FILL. If every nextNativeAd returns null, an empty list is still
         * delivered through onAdsLoaded.
         */
        @Override
        public void onAdsLoaded() {
            handler.removeCallbacksAndMessages(null);
            if (adsManager != null) {
                NativeAdsManager m = adsManager;
                int count = m.getUniqueNativeAdCount();
                if (count > 0) {
                    ArrayList ads = new ArrayList();
                    for (int i = 0; i < count; i++) {
                        NativeAd ad = m.nextNativeAd();
                        if (ad != null) {
                            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(context, ad, adUnitId, placementId, sessionId);
                            facebookNativeAd.setRating(weight);
                            if (expireTime > 0) {
                                facebookNativeAd.setTtl(expireTime);
                            }
                            ads.add(facebookNativeAd);
                        }
                    }
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                    AdEventReporter.reportSourceLoaded(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, ads.size(), sessionId);
                } else {
                    if (listener != null) {
                        listener.onError(ErrorCode.NETWORK_NO_FILL);
                        listener = null;
                    }
                    AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, ErrorCode.NETWORK_NO_FILL, sessionId);
                }
            }
        }

        /**
         * Uses the same code mapping as SingleAdLoader.onError, so a change to one mapping should
         * be made in both.
         */
        @Override
        public void onAdError(AdError adError) {
            handler.removeCallbacksAndMessages(null);

            ErrorCode errorCode;
            if (adError == null) {
                errorCode = ErrorCode.UNSPECIFIED;
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode() || adError.getErrorCode() == AdErrorType.ERROR_MESSAGE.getErrorCode()) {
                errorCode = ErrorCode.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                errorCode = ErrorCode.INTERNAL_ERROR;
            } else if (adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                errorCode = ErrorCode.CONNECTION_ERROR;
            } else if (adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                errorCode = ErrorCode.SERVER_ERROR;
            } else if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                errorCode = ErrorCode.LOAD_TOO_FREQUENTLY;
            } else if (adError.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                errorCode = ErrorCode.NETWORK_INVALID_PARAMETER;
            } else {
                errorCode = ErrorCode.UNSPECIFIED;
            }

            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, errorCode, sessionId);
            if (listener != null) {
                listener.onError(errorCode);
                listener = null;
            }
        }

        /**
         * Same single-pending-timeout rule as in SingleAdLoader.
         */
        private void scheduleTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeout);
        }

        /**
         * Detaches the listener, stops auto refresh and drops the manager, so a late onAdsLoaded
         * finds adsManager null and reports nothing.
         */
        private void onTimeout() {
            if (adsManager != null) {
                adsManager.setListener(null);
                adsManager.disableAutoRefresh();
                adsManager = null;
            }
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, placementId, ErrorCode.NETWORK_TIMEOUT, sessionId);
        }
    }

    /**
     * Wraps one SDK NativeAd as a BaseNativeAd. The constructor copies the title, body, call to
     * action, social context and image URLs, and installs an SDK listener that turns clicks and
     * logged impressions into notifyClick and notifyImpression plus report events. prepare
     * registers the root view with the SDK and adds the AdChoices view; bindView unregisters the
     * view and unbinds the tracker.
     */
    public static class FacebookNativeAd extends BaseNativeAd {

        private com.facebook.ads.NativeAd nativeAd;
        private Context context;
        /**
         * Created on the first prepare and reused afterwards, so it stays tied to the root view of
         * the first holder it was given.
         */
        private org.galvalor.stark.nativeads.AdViewBinder tracker;
        private String adUnitId;
        private String placementId;
        private String sessionId;

        public FacebookNativeAd(Context ctx, com.facebook.ads.NativeAd ad, String adUnitId, String placementId, String sessionId) {
            context = ctx;
            nativeAd = ad;
            this.adUnitId = adUnitId;
            this.placementId = placementId;
            this.sessionId = sessionId;
            bindAdData();
            setData(ad);
        }

        /**
         * Sets the TTL to one hour (1000 * 60 * 60 ms); the loaders override it afterwards only
         * with a positive expireTime. A missing cover image or icon gets an empty LabeledIcon
         * rather than no icon.
         */
        private void bindAdData() {
            // Replaces the loader as the NativeAd's listener, so from here on load callbacks are
            // ignored and only clicks and logged impressions are forwarded.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyClick();

                    NativeAdManager.getInstance().reportError(1, adUnitId, AdNetwork.FACEBOOK_NATIVE, nativeAd);
                    AdEventReporter.reportAdStart(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, nativeAd.getId(), placementId, sessionId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    notifyImpression();
                    AdEventReporter.reportAdReady(context, adUnitId, AdNetwork.FACEBOOK_NATIVE.code, nativeAd.getId(), placementId, sessionId);
                }
            });

            setNetwork(AdNetwork.FACEBOOK_NATIVE);
            setAdTitle(nativeAd.getAdTitle());
            setAdBody(nativeAd.getAdBody());
            setLoadedAt(System.currentTimeMillis());
            setTtl(1000 * 60 * 60);
            setPlacementId(placementId);
            setAdId(nativeAd.getId());

            NativeAd.Image adImage = nativeAd.getAdCoverImage();
            if (adImage != null) {
                setMainImage(new LabeledIcon(adImage.getUrl()));
            } else {
                setMainImage(new LabeledIcon());
            }

            NativeAd.Image adIcon = nativeAd.getAdIcon();
            if (adIcon != null) {
                setIconImage(new LabeledIcon(adIcon.getUrl()));
            } else {
                setIconImage(new LabeledIcon());
            }
            setCallToAction(nativeAd.getAdCallToAction());
            addExtra("socialContextForAd", nativeAd.getAdSocialContext());
        }

        /**
         * Counts an impression when the tracked view becomes visible, in addition to the SDK's own
         * onLoggingImpression callback.
         */
        @Override
        public void onViewVisible(View view) {
            notifyImpression();
        }

        /**
         * Registers the root view with the SDK for click handling. The AdChoices view is added
         * only when containerView is a FrameLayout; the container's other children are removed
         * first, and the view is placed on the right. The tracker watches the icon view, or the
         * title view when there is no icon, and nothing when both are null.
         */
        @Override
        public void prepare(NativeViewHolder viewHolder) {
            super.prepare(viewHolder);
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(viewHolder.rootView);
            }
            if (viewHolder.containerView != null && viewHolder.containerView instanceof FrameLayout) {
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                ViewGroup vg = viewHolder.containerView;
                vg.removeAllViews();
                vg.addView(adChoicesView);
                // The layout params are read after addView because addView gives the child default
                // FrameLayout params when it has none.
                FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) adChoicesView.getLayoutParams());
                lp.gravity = Gravity.RIGHT;
                viewHolder.containerView.requestLayout();
            }

            if (tracker == null) {
                tracker = new org.galvalor.stark.nativeads.AdViewBinder(viewHolder.rootView);
            }
            if (viewHolder.iconView != null) {
                tracker.bind(viewHolder.iconView, this);
            } else if (viewHolder.titleView != null) {
                tracker.bind(viewHolder.titleView, this);
            }
        }

        /**
         * Calls the superclass first, then removes the SDK's view registration and unbinds the
         * tracker if one was created.
         */
        @Override
        public void bindView(View view) {
            super.bindView(view);
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
            if (tracker != null) {
                tracker.unbind();
            }
        }
    }
}
