/*
 * Loads one native ad through the Google Mobile Ads AdLoader and exposes it as a BaseNativeAd for
 * the mediation layer. createAdapter passes the settings in the extra map to a new AdmobNativeAd,
 * whose load registers the content and/or app-install callbacks, sends the request and arms a
 * timeout on its Handler. Each callback cancels that timer when it finishes the request. The
 * shared timedOut flag makes SDK callbacks that arrive after the timeout return early, and the
 * load-stage error paths null the listener after notifying it. A loaded ad is parsed by handleAd,
 * may have its images preloaded, and is then handed to listener; prepare and bindView later attach
 * it to and detach it from the caller's views.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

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

public class AdmobNative extends AdapterFactory {

    /**
     * Holds the ad from the latest loadNativeAd call; a second call replaces it with a new
     * AdmobNativeAd.
     */
    private AdmobNativeAd ad;

    /**
     * Delegates to loadNativeAd and returns this adapter at once; the outcome reaches listener
     * later.
     */
    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map extra,
                                       Map tags) {
        return loadNativeAd(context, listener, extra, tags);
    }

    protected AdmobNative loadNativeAd(Context context,
                                       final AdapterListener listener,
                                       Map<String, Object> extra, Map<String, String> tags) {

        // Without admob_unit_id nothing is requested or reported, and listener gets UNSPECIFIED
        // straight away.
        if (extra.get("admob_unit_id") != null) {
            String admobPlacementId = (String) extra.get("admob_unit_id");
            long timeout_millis = (long) extra.get("native_timeout_duration");//广告获取超时时间
            boolean prepareImage = (boolean) extra.get("ad_prepare_image");//是否预加载广告图片
            boolean prepareIcon = (boolean) extra.get("ad_prepare_icon");//是否预加载广告ICON
            float network_weight = (float) extra.get("network_weight");//广告源权重值
            long ttl = (long) extra.get("key_native_expire_time");//广告缓存时效
            // Chooses which ad formats load() registers callbacks for; see the switch there.
            AdmobNativeType nativeType = (AdmobNativeType) extra.get("admob_native_type");
            String adUnitId = "";
            // If ad_unit_id holds a non-String, the cast throws, the trace is printed and adUnitId
            // keeps its empty default; a missing key yields null instead.
            try {
                adUnitId = (String) extra.get("ad_unit_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sessionId = "";
            // session_id is optional, and the empty default is kept when the key is absent.
            if (extra.containsKey("session_id")) {
                sessionId = (String) extra.get("session_id");
            }

            ad
                    = new AdmobNativeAd(context, adUnitId, admobPlacementId,
                    timeout_millis, prepareIcon, prepareImage,
                    network_weight, ttl, sessionId, nativeType, listener);

            ad.load();
        } else {
            listener.onError(ErrorCode.UNSPECIFIED);
        }
        // Returned in both branches; AdmobNativeAd loads asynchronously, so success or failure is
        // only known through listener.
        return this;
    }
    /**
     * Reports readiness as whether the Google Mobile Ads NativeAd class can be loaded, which holds
     * when the SDK is on the classpath.
     */
    @Override
    protected boolean isReady() {
        try {
            Class.forName("com.google.android.gms.ads.formats.NativeAd");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * One native ad request and its result: it issues the request, enforces the timeout, fills the
     * BaseNativeAd fields from the SDK ad, optionally preloads images, and later wires the ad into
     * the caller's views.
     */
    static class AdmobNativeAd extends BaseNativeAd {
        private final Context context;
        private final String admobUnitId;
        /**
         * Not final because the load-stage error paths set it to null after calling onError, so
         * each of those paths notifies it at most once.
         */
        private AdapterListener listener;
        /* 广告超时时间 */
        private long timeoutMillis = 15000;

        /**
         * This adapter's own unit id, used in event reports; admobUnitId is the one sent with the
         * SDK request.
         */
        private String adUnitId;

        /**
         * Set by the timeout runnable. Ad and failure callbacks return immediately once it is
         * true, and load() resets it.
         */
        private boolean timedOut;

        /**
         * Created on the constructing thread, so it posts the timeout to that thread's Looper.
         * scheduleTimeout posts the only runnable, so removeCallbacksAndMessages(null) elsewhere
         * cancels the timeout.
         */
        private Handler handler = new Handler();

        /**
         * Set by whichever format callback delivers an ad; prepare() checks its runtime type to
         * pick the matching SDK view.
         */
        private com.google.android.gms.ads.formats.NativeAd nativeAd;

        private ViewClickBinder clickBinder;

        private NativeViewHolder viewHolder;

        /**
         * Created lazily in prepare() from the first holder's root view and unbound in bindView().
         */
        private AdViewBinder viewBinder;

        private boolean prepareIcon;

        private boolean prepareImage;
        private String sessionId;
        AdmobNativeType nativeType;

        AdmobNativeAd(Context context, final String adUnitId,
                      String admobUnitId,
                      final long timeoutMilis,
                      boolean prepareIcon,
                      boolean prepareImage,
                      float weight, final long ttl, String sessionId,
                      AdmobNativeType nativeType,
                      AdapterListener listener) {
            // The application context is kept, so the ad holds no reference to the caller's
            // Activity or other short-lived context.
            this.context = context.getApplicationContext();
            this.adUnitId = adUnitId;
            this.admobUnitId = admobUnitId;
            this.prepareIcon = prepareIcon;
            this.prepareImage = prepareImage;
            this.timeoutMillis = timeoutMilis;
            this.nativeType = nativeType;
            this.sessionId = sessionId;
            this.listener = listener;
            clickBinder = new ViewClickBinder(this.context);
            // The network weight is stored through setRating and the cache lifetime through
            // setTtl, both on BaseNativeAd.
            setRating(weight);
            setTtl(ttl);
        }

        /**
         * 加载广告
         */
        void load() {
            /**
             * 初始化广告
             */
            AdLoader.Builder builder = new AdLoader.Builder(context, admobUnitId);
            // CONTENT_AD and INSTALL_AD each register one format; any other value registers both,
            // so either format can fill the request.
            switch (nativeType) {
                case CONTENT_AD:
                    addContentAdListener(builder);
                    break;
                case INSTALL_AD:
                    addAppInstallAdListener(builder);
                    break;
                default:
                    addContentAdListener(builder);
                    addAppInstallAdListener(builder);
                    break;
            }

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failure after the timeout is dropped, including its report, because the
                    // timeout already reported NETWORK_TIMEOUT.
                    if (timedOut) {
                        return;
                    }
                    // Cancels the pending timeout so it cannot raise a second error for this
                    // request.
                    handler.removeCallbacksAndMessages(null);

                    ErrorCode errorCode;
                    // Maps SDK error codes to ErrorCode. For example, ERROR_CODE_NO_FILL becomes
                    // NETWORK_NO_FILL, and any code not listed becomes UNSPECIFIED.
                    switch (i) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorCode = ErrorCode.INTERNAL_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorCode = ErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorCode = ErrorCode.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorCode = ErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = ErrorCode.UNSPECIFIED;
                            break;
                    }
                    // Nulling the listener after the call keeps later callbacks on this object
                    // from notifying it again.
                    if (listener != null) {
                        listener.onError(errorCode);
                        listener = null;
                    }

                    // 广告加载失败
                    AdEventReporter.reportSourceFailed(context, adUnitId, AdNetwork.ADMOB_NATIVE.code,
                            admobUnitId, errorCode, sessionId);
                }

                @Override
                public void onAdLeftApplication() {
                    // Counts left application as clicks
                    notifyClick();
                    // The click is also reported to AdEventReporter as an ad start.
                    AdEventReporter.reportAdStart(context, adUnitId,
                            AdNetwork.ADMOB_NATIVE.code, "", admobUnitId, sessionId);
                }

                @Override
                public void onAdLoaded() {
                    // 广告加载完毕
                }

                @Override
                public void onAdOpened() {
                }
            });
            // Asks the SDK for image URLs instead of downloaded drawables, which is why handleAd
            // reads getUri and fetches bitmaps through ImageLoader itself.
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true).build();

            builder.withNativeAdOptions(adOptions);

            /**
             * 创建请求并加载
             */
            AdLoader adLoader = builder.build();
            PublisherAdRequest request
                    = new PublisherAdRequest.Builder().build();
            // loadAd returns before any result; the outcome comes through the format listeners or
            // the AdListener above.
            adLoader.loadAd(request);
            // Reset before the timer is armed, so a timeout from an earlier load on this object
            // does not make this request's callbacks return early.
            timedOut = false;
            // When images are preloaded, this timer also covers the download, since it is only
            // cancelled once the images arrive or fail.
            scheduleTimeout();

            // 触发广告请求
            AdEventReporter.reportSourceRequest(context, adUnitId,
                    AdNetwork.ADMOB_NATIVE.code, admobUnitId, 1, sessionId, timeoutMillis);
        }

        private void addContentAdListener(AdLoader.Builder builder) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    // Ignored after a timeout, because the request has already been reported as
                    // failed.
                    if (timedOut) {
                        return;
                    }
                    // A null ad is treated as no fill: the timer is cancelled, listener gets
                    // NETWORK_NO_FILL once and the failure is reported.
                    if (contentAd != null) {
                        nativeAd = contentAd;
                        handleAd(contentAd);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(ErrorCode.NETWORK_NO_FILL);
                            listener = null;
                        }

                        // 广告加载失败
                        AdEventReporter.reportSourceFailed(context, adUnitId,
                                AdNetwork.ADMOB_NATIVE.code, admobUnitId, ErrorCode.NETWORK_NO_FILL, sessionId);
                    }
                }
            });
        }

        private void addAppInstallAdListener(AdLoader.Builder builder) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(
                        final NativeAppInstallAd appInstallAd) {
                    if (timedOut) {
                        return;
                    }
                    // Uses the same null handling as the content-ad callback, reporting
                    // NETWORK_NO_FILL.
                    if (appInstallAd != null) {
                        nativeAd = appInstallAd;
                        handleAd(appInstallAd);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(ErrorCode.NETWORK_NO_FILL);
                            listener = null;
                        }

                        // 广告加载失败
                        AdEventReporter.reportSourceFailed(context, adUnitId,
                                AdNetwork.ADMOB_NATIVE.code, admobUnitId, ErrorCode.NETWORK_NO_FILL, sessionId);
                    }
                }
            });
        }

        /**
         * 解析
         */
        private void handleAd(final NativeAd nativeAd) {
            // Records the network, load time, raw SDK object and placement on BaseNativeAd before
            // reading the assets.
            setNetwork(AdNetwork.ADMOB_NATIVE);
            setLoadedAt(System.currentTimeMillis());
            setData(nativeAd);
            setPlacementId(admobUnitId);
            List<NativeAd.Image> images;
            NativeAd.Image icon;
            // Content ads supply a logo and an advertiser name; app-install ads supply an icon and
            // a store name, stored under a different extra key.
            if (nativeAd instanceof NativeContentAd) {
                NativeContentAd contentAd = (NativeContentAd) nativeAd;
                // Html.fromHtml parses markup in the headline and toString drops the styling, so
                // the title is plain text.
                Spanned spanned = Html.fromHtml(String.valueOf(contentAd.getHeadline()));
                if (spanned != null) {
                    setAdTitle(spanned.toString());
                }
                setAdBody(String.valueOf(contentAd.getBody()));
                setCallToAction(String.valueOf(contentAd.getCallToAction()));
                addExtra("advertiserForAd", String.valueOf(contentAd.getAdvertiser()));
                images = contentAd.getImages();
                icon = contentAd.getLogo();
            } else {
                NativeAppInstallAd installAd = (NativeAppInstallAd) nativeAd;
                Spanned spanned = Html.fromHtml(String.valueOf(installAd.getHeadline()));
                if (spanned != null) {
                    setAdTitle(spanned.toString());
                }
                setAdBody(String.valueOf(installAd.getBody()));
                setCallToAction(String.valueOf(installAd.getCallToAction()));
                addExtra("storeForAd", String.valueOf(installAd.getStore()));
                images = installAd.getImages();
                icon = installAd.getIcon();
            }

            String mainUrl = null;
            // Only the first image's URI is used as the main image. An empty or null list, a null
            // first entry or a null URI leaves mainUrl null.
            if (!(images == null || images.size() <= 0 || images.get(0) == null || images.get(0).getUri() == null)) {
                mainUrl = images.get(0).getUri().toString();
            }
            String iconUrl = null;
            if (icon != null && icon.getUri() != null) {
                iconUrl = icon.getUri().toString();
            }

            // 广告获取回调
            AdEventReporter.reportSourceLoaded(context, adUnitId,
                    AdNetwork.ADMOB_NATIVE.code, admobUnitId, 1, sessionId);

            // With neither prepare flag set, both images keep only their URLs and the ad is
            // delivered at once in the last else branch.
            if (prepareIcon || prepareImage) {
                List<String> imageList = new ArrayList<>();
                // Each image is queued only when its flag is set and its URL is non-empty;
                // otherwise it gets a URL-only LabeledIcon now. Example: prepareImage true,
                // prepareIcon false, mainUrl m and iconUrl i give imageList [m], an icon holding
                // only URL i, and a main bitmap set later.
                if (prepareImage && !TextUtils.isEmpty(mainUrl)) {
                    imageList.add(mainUrl);
                } else {
                    setMainImage(new LabeledIcon(mainUrl));
                }
                if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                    imageList.add(iconUrl);
                } else {
                    setIconImage(new LabeledIcon(iconUrl));
                }
                // When no URL qualified for preloading, imageList is empty and the else branch
                // delivers the ad without a download.
                if (!imageList.isEmpty()) {
                    // 广告预加载
                    AdEventReporter.reportAdPrepare(context, adUnitId, AdNetwork.ADMOB_NATIVE.code,
                            "", admobUnitId, sessionId);

                    // Final copies, so the anonymous callback below can read the URLs.
                    final String mUrl = mainUrl;
                    final String iUrl = iconUrl;
                    ImageLoader.load(context, imageList, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onImagesLoaded(ArrayList<ImageContainer> bitmaps) {
                            // The timeout stays armed during the download and is cancelled here.
                            // If it already fired, listener is null, so the ad is not delivered,
                            // although completion is still reported.
                            handler.removeCallbacksAndMessages(null);
                            // An empty result is routed through onImagesFailed as
                            // IMAGE_DOWNLOAD_FAILURE.
                            if (bitmaps == null || bitmaps.isEmpty()) {
                                onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                return;
                            }

                            // Each returned container is matched back to its image by request URL.
                            // Null containers, and URLs that match neither, leave the images set
                            // earlier untouched.
                            for (int i = 0, size = bitmaps.size(); i < size; i++) {
                                ImageContainer imageContainer = bitmaps.get(i);
                                if (imageContainer == null) {
                                    continue;
                                }
                                // The main URL is tested first, so when both URLs are equal the
                                // bitmap becomes the main image only.
                                if (!TextUtils.isEmpty(mUrl)
                                        && mUrl.equals(imageContainer.getRequestUrl())) {
                                    setMainImage(new LabeledIcon(
                                            mUrl,
                                            new BitmapDrawable(context.getResources(), imageContainer.getBitmap())));
                                } else if (!TextUtils.isEmpty(iUrl)
                                        && iUrl.equals(imageContainer.getRequestUrl())) {
                                    setIconImage(new LabeledIcon(
                                            iUrl,
                                            new BitmapDrawable(context.getResources(), imageContainer.getBitmap())));
                                }
                            }

                            // The listener receives a one-element list holding this ad.
                            ArrayList ads = new ArrayList<>();
                            ads.add(AdmobNativeAd.this);
                            if (listener != null) {
                                listener.onAdsLoaded(ads);
                            }

                            // 广告准备完成
                            AdEventReporter.reportAdCompleted(context, adUnitId, AdNetwork.ADMOB_NATIVE.code,
                                    "", admobUnitId, sessionId);
                        }

                        @Override
                        public void onImagesFailed(ErrorCode errorCode) {
                            // Cancels the timeout, passes the image error to listener and reports
                            // the preparation as failed.
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onError(errorCode);
                            }

                            // 广告准备失败
                            AdEventReporter.reportAdFailed(context, adUnitId, AdNetwork.ADMOB_NATIVE.code,
                                    "", admobUnitId, sessionId);
                        }
                    });
                } else {
                    // Both images keep only their URLs; the timer is cancelled and the ad is
                    // delivered without preloading.
                    setIconImage(new LabeledIcon(iconUrl));
                    setMainImage(new LabeledIcon(mainUrl));
                    handler.removeCallbacksAndMessages(null);
                    ArrayList ads = new ArrayList<>();
                    ads.add(this);
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                    }
                }
            } else {
                setIconImage(new LabeledIcon(iconUrl));
                setMainImage(new LabeledIcon(mainUrl));
                handler.removeCallbacksAndMessages(null);
                ArrayList ads = new ArrayList<>();
                ads.add(this);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                }
            }


        }

        /**
         * Undoes the binding made by prepare(). After super.bindView, the AdViewBinder is unbound,
         * click listeners are cleared from view, and the SDK ad view is removed from the holder's
         * container.
         */
        @Override
        public void bindView(View view) {
            super.bindView(view);
            if (viewBinder != null) {
                viewBinder.unbind();
            }
            if (clickBinder != null) {
                clickBinder.clearClickListeners(view);
            }
            if (viewHolder != null && viewHolder.containerView != null && viewHolder.containerView instanceof ViewGroup) {
                ViewGroup container = viewHolder.containerView;
                if (container.getChildCount() > 0) {
                    View recommendView = container.getChildAt(0);
                    // The SDK ad view's own children are removed before the container is emptied.
                    if (recommendView != null && recommendView instanceof NativeAdView) {
                        ((NativeAdView) recommendView).removeAllViews();
                    }
                    container.removeAllViews();
                }
            }
        }

        /**
         * Wraps the holder's asset views in a new SDK ad view of the matching format, registers
         * the native ad with it, puts it into the container and binds this ad through
         * AdViewBinder.
         */
        @Override
        public void prepare(NativeViewHolder viewHolder) {
            // The catch is empty, so an exception part way through keeps the steps already done
            // and silently skips the rest.
            try {
                this.viewHolder = viewHolder;
                if (clickBinder != null && viewHolder.rootView != null) {
                    clickBinder.clearClickListeners(viewHolder.rootView);
                }
                this.viewHolder = viewHolder;
                // Any nativeAd that is not a content ad, including null, takes the app-install
                // branch.
                if (nativeAd instanceof NativeContentAd) {
                    NativeContentAdView adView = new NativeContentAdView(context);
                    adView.setHeadlineView(viewHolder.titleView);
                    adView.setBodyView(viewHolder.textView);
                    adView.setCallToActionView(viewHolder.ctaView);
                    // For content ads the holder's icon view is registered as the logo view; the
                    // app-install branch registers it as the icon view.
                    adView.setLogoView(viewHolder.iconView);
                    adView.setImageView(viewHolder.mainImageView);
                    adView.setNativeAd(nativeAd);

                    // The container is emptied first so it holds only the new ad view.
                    if (viewHolder.containerView != null && viewHolder.containerView instanceof ViewGroup) {
                        ViewGroup container = viewHolder.containerView;
                        container.removeAllViews();
                        adView.setClickable(false);
                        container.addView(adView);
                    }
                } else {
                    NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                    adView.setHeadlineView(viewHolder.titleView);
                    adView.setBodyView(viewHolder.textView);
                    adView.setCallToActionView(viewHolder.ctaView);
                    adView.setIconView(viewHolder.iconView);
                    adView.setImageView(viewHolder.mainImageView);
                    adView.setNativeAd(nativeAd);

                    if (viewHolder.containerView != null && viewHolder.containerView instanceof ViewGroup) {
                        ViewGroup container = viewHolder.containerView;
                        container.removeAllViews();
                        adView.setClickable(false);
                        container.addView(adView);
                    }
                }

                // Built once from the first holder's root view; later calls reuse it even when a
                // different holder is passed.
                if (viewBinder == null) {
                    viewBinder = new AdViewBinder(viewHolder.rootView);
                }
                // The main image view is the bind target when present; otherwise the title view is
                // used.
                if (viewHolder.mainImageView != null) {
                    viewBinder.bind(viewHolder.mainImageView, this);
                } else {
                    viewBinder.bind(viewHolder.titleView, this);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Each visibility callback records an impression and reports the ad as ready.
         */
        @Override
        public void onViewVisible(View view) {
            notifyImpression();

            AdEventReporter.reportAdReady(context, adUnitId,
                    AdNetwork.ADMOB_NATIVE.code, "", admobUnitId, sessionId);
        }

        /**
         * Clears anything already posted, so repeated loads keep a single timer, then posts one
         * runnable that runs after timeoutMillis.
         */
        private void scheduleTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set before notifying, so ad or failure callbacks that arrive later return
                    // early.
                    timedOut = true;
                    // The listener is cleared after the call so it hears this timeout only once;
                    // the reporter is called in either case.
                    if (listener != null) {
                        listener.onError(ErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }

                    // 广告加载失败
                    AdEventReporter.reportSourceFailed(context, adUnitId,
                            AdNetwork.ADMOB_NATIVE.code, admobUnitId, ErrorCode.NETWORK_TIMEOUT, sessionId);
                }
            }, timeoutMillis);
        }
    }
}
