/*
 * Loads a native ad for an ad unit by requesting every uncached candidate at once and choosing
 * among the answers by weight. The ad cache serves as both a shortcut and a store for answers that
 * come late or rank low. An answer rated at the first candidate's weight is delivered at once, and
 * so is one ranked top among the candidates still open; lower answers are cached. A load timeout
 * on the handler falls back to the cached ad. When image preloading is configured, deliverAd
 * fetches the images under a separate timeout before answering. The listener is cleared after each
 * call, so later outcomes find it null.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.adevents.AdEventDispatcher;
import org.galvalor.stark.cache.AdUnitRegistry;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.cache.AdCache;
import org.galvalor.stark.util.runtime.AdHashUtils;

class PreloadAdLoader extends AdLoaderBase {
    private Context context;
    private NativeAdRequest config;
    private String adUnitId;
    /**
     * True from the start of a request round until finishLoading or reportFailure; while true,
     * load skips the request branch.
     */
    private boolean loading;
    /**
     * delivered means this load has answered or given up, and later answers go to the cache.
     * timedOut means the load timeout fired, after which any answer the registry accepts is taken
     * regardless of weight.
     */
    private boolean delivered, timedOut;
    /**
     * Weight of the first candidate, reset at each load; an answer rated exactly this is delivered
     * without waiting for others.
     */
    private float topPrice = 1.0f;
    private LoadHandler handler;
    /**
     * Answers still outstanding in the current round; the answer that brings it to zero may
     * trigger the fallback.
     */
    private AtomicInteger pendingRequests;
    /**
     * Weights of candidates that failed or were rejected while the load was open, kept in
     * descending order for isTopBid.
     */
    private List<Float> prices = new ArrayList<>();
    /**
     * timeoutMs bounds the wait for network answers; fallbackTimeoutMs is the least time given to
     * image preloading.
     */
    private long timeoutMs;
    private long fallbackTimeoutMs;

    public PreloadAdLoader(Context context, NativeAdRequest config) {
        this.context = context;
        this.config = config;
        handler = new LoadHandler();
        adUnitId = config.getUnitId();
        timeoutMs = config.getConfig().getLoadTimeout();
        fallbackTimeoutMs = config.getConfig().getRequestTimeout();
    }

    @Override
    public void load() {
        // These two failure branches run even while a load is in progress, and they cancel both
        // pending timeouts.
        if (AdHashUtils.isConfigEnabled() && !AdHashUtils.isNetworkAvailable(context)) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdFailed(ErrorCode.CONNECTION_ERROR);
                listener = null;
            }
            reportFailure(ErrorCode.CONNECTION_ERROR);
        } else if (config.getCandidates().isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdFailed(ErrorCode.NETWORK_INVALID_PARAMETER);
                listener = null;
            }
            reportFailure(ErrorCode.NETWORK_INVALID_PARAMETER);
        } else if (!loading) {
            // The first weight is taken as the highest, and isTopBid compares list positions with
            // descending weights, so candidates are expected in descending weight order.
            topPrice = config.getCandidates().get(0).getWeight();
            loading = true;
            // A new load starts with none of the previous load's outcome or settled prices.
            delivered = timedOut = false;
            prices.clear();
            ArrayList<LoadedAd> ads = AdCache.getInstance().getAll(adUnitId);
            if (ads != null && !ads.isEmpty()) {
                LoadedAd ad = ads.get(0);
                // A cached ad rated at the top price cannot be beaten, so it is served without any
                // request; passing true adds an onAdError event for it.
                if (ad != null && ad.getAd().getRating() == topPrice) {
                    if (fillFromCache(true)) return;
                }
            }
            // Candidates whose weight already has a cached ad are not requested again. For
            // example, with weights 3, 2 and 1 and a cached ad rated 2, only the candidates
            // weighted 3 and 1 are requested.
            List<AdSource> candidates = filterUncached();
            int size = candidates.size();
            if (size > 0) {
                // Set before any request starts, because every answer decrements it.
                pendingRequests = new AtomicInteger(size);
                for (int i = 0; i < size; i++) {
                    AdSource bid = candidates.get(i);
                    if (bid != null) {
                        requestBid(bid);
                    }
                }
                if (!timedOut || !delivered) {
                    // If no answer has been delivered by then, the load timeout hands the choice
                    // to fillFromCache on the handler.
                    handler.sendEmptyMessageDelayed(LoadHandler.MSG_TIMED_OUT, timeoutMs);
                }
            }
        }
    }

    private List<AdSource> filterUncached() {
        List<AdSource> filteredCandidates = new ArrayList<>();
        List<AdSource> candidates = config.getCandidates();
        if (candidates != null && !candidates.isEmpty()) {
            int size = candidates.size();
            ArrayList<LoadedAd> bids = AdCache.getInstance().getAll(adUnitId);
            for (int i = 0; i < size; i++) {
                AdSource bid = config.getCandidates().get(i);
                if (bid != null && !containsBid(bids, bid.getWeight())) {
                    filteredCandidates.add(bid);
                }
            }
        }
        return filteredCandidates;
    }

    private boolean containsBid(ArrayList<LoadedAd> bids, float price) {
        if (bids != null && !bids.isEmpty()) {
            int size = bids.size();
            for (int i = 0; i < size; i++) {
                LoadedAd bid = bids.get(i);
                // Ratings and weights are compared with float equality, so a match needs exactly
                // equal values.
                if (bid != null && bid.getAd().getRating() == price) return true;
            }
        }
        return false;
    }

    /**
     * Answers from the cache and returns true when it held an ad. With preloading configured the
     * ad goes through deliverAd; otherwise it is handed over directly. Returns false and changes
     * nothing when the load has already delivered or the cache is empty.
     */
    private boolean fillFromCache(boolean removeOutdated) {
        if (!delivered) {
            LoadedAd bid = AdCache.getInstance().get(adUnitId);
            if (bid != null) {
                delivered = true;
                handler.removeCallbacksAndMessages(null);
                if (shouldUseCache()) {
                    deliverAd(bid, removeOutdated);
                } else {
                    if (removeOutdated) AdEventDispatcher.getInstance().onAdError(adUnitId, bid.getNetwork());
                    finishLoading();
                    if (listener != null) {
                        listener.onAdLoaded(bid);
                        listener = null;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a load that has no deliverable answer: it serves the cached ad if there is one, and
     * otherwise fails with NETWORK_TIMEOUT. Unlike fillFromCache it marks the load delivered even
     * with an empty cache, so later answers are cached.
     */
    private void fallbackOnTimeout() {
        if (!delivered) {
            LoadedAd bid = AdCache.getInstance().get(adUnitId);
            delivered = true;
            handler.removeCallbacksAndMessages(null);
            if (bid != null) {
                if (shouldUseCache()) {
                    deliverAd(bid, false);
                } else {
                    finishLoading();
                    if (listener != null) {
                        listener.onAdLoaded(bid);
                        listener = null;
                    }
                }
            } else {
                reportFailure(ErrorCode.NETWORK_TIMEOUT);
                if (listener != null) {
                    listener.onAdFailed(ErrorCode.NETWORK_TIMEOUT);
                    listener = null;
                }
            }
        }
    }

    /**
     * Fires one adapter request and routes its answer by the load's state. After delivery the
     * answer is cached. After the timeout it is taken if the registry accepts it. Otherwise it is
     * taken only when top priced or top ranked, and cached when not.
     */
    public void requestBid(final AdSource bid) {
        Map<String, Object> params = bid.getParams();
        params.put("ad_num", 1);
        params.put("ad_unit_id", config.getUnitId());
        // Adapter-side image preparation is off here; deliverAd fetches images itself when
        // preloading is configured.
        params.put("ad_prepare_image", false);
        params.put("ad_prepare_icon", false);
        params.put("union_recommend_category_id", config.getConfig().getRecommendCategoryId());
        params.put("union_recommend_force_match_category", config.getConfig().isForceMatchCategory());
        AdEventDispatcher.getInstance().onAdLoaded(config.getUnitId(), bid.getPlatform());
        if (!TextUtils.isEmpty(config.getId())) {
            params.put("session_id", config.getId());
        }
        AdapterLoader.load(context, bid, new AdapterFactory.AdapterListener() {
            @Override public void onAdsLoaded(List<? extends NativeAdBase> ads) {
                // Decremented first, so pending counts the answers still outstanding after this
                // one.
                int pending = pendingRequests.decrementAndGet();
                if (ads != null && !ads.isEmpty()) {
                    NativeAdBase ad = ads.get(0);
                    final LoadedAd loadedAd = new LoadedAd(context, adUnitId, ad);
                    AdEventDispatcher.getInstance().onAdClicked(config.getUnitId(), bid.getPlatform());
                    if (delivered) {
                        AdCache.getInstance().put(adUnitId, loadedAd);
                    } else if (timedOut) {
                        if (AdUnitRegistry.getInstance().recordAndFilter(loadedAd, bid) != null) {
                            delivered = true;
                            if (shouldUseCache()) {
                                handler.removeMessages(LoadHandler.MSG_TIMED_OUT);
                                deliverAd(loadedAd, false);
                            } else {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onAdLoaded(loadedAd);
                                    listener = null;
                                }
                                finishLoading();
                            }
                        }
                    } else if ((loadedAd.getAd().getRating() == topPrice) || isTopBid(bid)) {
                        if (AdUnitRegistry.getInstance().recordAndFilter(loadedAd, bid) != null) {
                            delivered = true;
                            if (shouldUseCache()) {
                                handler.removeMessages(LoadHandler.MSG_TIMED_OUT);
                                deliverAd(loadedAd, false);
                            } else {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onAdLoaded(loadedAd);
                                    listener = null;
                                }
                                finishLoading();
                            }
                        } else if (pending > 0) {
                            recordPrice(bid.getWeight());
                        } else {
                            fallbackOnTimeout();
                        }
                    } else {
                        // Lower-ranked answers are kept for the timeout fallback or a later load.
                        AdCache.getInstance().put(adUnitId, loadedAd);
                    }
                } else if (pending <= 0 && !delivered) {
                    // An empty last answer ends the load like a last failure does.
                    fallbackOnTimeout();
                }
            }

            @Override
            public void onError(ErrorCode err) {
                int pending = pendingRequests.decrementAndGet();
                if (bid != null && config != null) {
                    AdEventDispatcher
                            .getInstance()
                            .onAdLoadFailed(config.getUnitId(),
                                    bid.getPlatform(),
                                    err);
                }
                // fallbackOnTimeout always sets delivered, so when it runs here the weight below
                // is not recorded.
                if (pending <= 0 && !delivered) {
                    fallbackOnTimeout();
                }
                if (!delivered) {
                    recordPrice(bid.getWeight());
                }
            }
        });
    }

    private void recordPrice(float price) {
        // The list is re-sorted after each insert to keep it descending; adding 2 to [5, 1] gives
        // [5, 2, 1].
        prices.add(price);
        Collections.sort(prices, Collections.reverseOrder());
    }

    /**
     * pos is the first recorded weight not above the bid's weight, or the list size when all are
     * above. index is the bid's position, moved back to the first candidate of equal weight. With
     * weights [5, 4, 3] and prices [5, 4], weight 3 gets pos 2 and index 2, so it is top. With
     * prices [5] it gets pos 1 and waits. With no recorded prices pos stays -1, so a listed
     * candidate is not top.
     */
    private boolean isTopBid(final AdSource bid) {
        List<AdSource> bids = config.getCandidates();
        int index = bids.indexOf(bid);
        int pos = -1;
        int size = prices.size();
        for (int i = 0; i < size; i++) {
            Float temp = prices.get(i);
            if (temp <= bid.getWeight()) {
                pos = i;
                break;
            }
        }

        if (pos == -1 && prices.size() > 0) {
            pos = prices.size();
        }
        if (bids != null && bids.size() > 0) {
            // Step back to the first candidate sharing this weight
            while (index > 0 && bids.get(index - 1).getWeight() == bid.getWeight()) {
                index = index - 1;
            }
            return index == pos;
        }
        return false;
    }

    /**
     * Ends the round as a success, clearing loading so the next load can request again, and
     * reports the finish.
     */
    private void finishLoading() {
        loading = false;
        if (context != null) {
            AdEventReporter.reportLoadFinished(context, adUnitId, config.getId(), 1);
        }
    }

    /**
     * Ends the round as a failure, clearing loading and reporting the reason.
     */
    private void reportFailure(ErrorCode reason) {
        loading = false;
        if (context != null) {
            AdEventReporter.reportLoadFailed(context, adUnitId, config.getId(), reason);
        }
    }

    /**
     * Preloading applies when banner or image preloading is configured; each delivery path uses
     * this to choose between deliverAd and direct delivery.
     */
    private boolean shouldUseCache() {
        boolean preloadBanner = config.getConfig().isPreloadBanner();
        boolean preload = config.getConfig().isPreloadImages();
        return preloadBanner || preload;
    }

    /**
     * Fetches any main image and icon that preloading asks for and that lack a bitmap, under the
     * image timeout, then delivers the ad. If the listener was already answered, the ad is cached
     * instead. A failed download, a timeout or no usable URL fails the load with
     * IMAGE_DOWNLOAD_FAILURE. reportError adds an onAdError event when the ad is handed over.
     */
    private void deliverAd(final LoadedAd bid, final boolean reportError) {
        boolean preloadBanner = config.getConfig().isPreloadBanner();
        boolean preload = config.getConfig().isPreloadImages();
        final BaseNativeAd ad = bid.getAd();
        LabeledIcon mainImage = ad.getMainImage();
        LabeledIcon iconImage = ad.getIconImage();
        // Reduces to preloadBanner with a missing main bitmap, so the main image is fetched only
        // when preloadBanner is set.
        boolean preloadMainImage = preloadBanner && (!preloadBanner || (mainImage == null || mainImage.getIcon() == null));
        boolean preloadIconImage = preload && (iconImage == null || iconImage.getIcon() == null);
        if (preloadMainImage || preloadIconImage) {
            final String mainImageLabel = mainImage == null ? null : mainImage.getUrl();
            final String iconImageLabel = iconImage == null ? null : iconImage.getUrl();
            List<String> labels = new ArrayList<>();
            // A URL is fetched only when its own preload flag is set.
            if (preloadBanner && !TextUtils.isEmpty(mainImageLabel)) {
                labels.add(mainImageLabel);
            }
            if (preload && !TextUtils.isEmpty(iconImageLabel)) {
                labels.add(iconImageLabel);
            }
            // Preloading was needed but neither image had a URL, so the load fails.
            if (!labels.isEmpty()) {
                handler.removeMessages(LoadHandler.MSG_IMAGE_TIMED_OUT);
                long duration = getTimeoutDuration(bid);
                handler.sendEmptyMessageDelayed(LoadHandler.MSG_IMAGE_TIMED_OUT,
                        duration);
                AdEventReporter.reportAdPrepare(context,
                        adUnitId,
                        bid.getNetwork().code,
                        ad.getAdId(),
                        ad.getPlacementId(),
                        config.getId());
                ImageLoader.load(context, labels, new ImageLoader.ImageLoadCallback() {
                    @Override public void onImagesLoaded(ArrayList<com.android.volley.toolbox.ImageLoader.ImageContainer> images) {
                        handler.removeMessages(LoadHandler.MSG_IMAGE_TIMED_OUT);
                        if (images != null && !images.isEmpty()) {
                            for (int j = 0, size = images.size(); j < size; j++) {
                                com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer = images.get(j);
                                if (imageContainer == null) continue;
                                // Each returned container is matched to the main image or the icon
                                // by its request URL; containers matching neither are ignored.
                                if (!TextUtils.isEmpty(mainImageLabel)
                                        && mainImageLabel.equals(imageContainer.getRequestUrl())) {
                                    ad.setMainImage(new LabeledIcon(mainImageLabel,
                                            new BitmapDrawable(context.getResources(),
                                                    imageContainer.getBitmap())));
                                } else if (!TextUtils.isEmpty(iconImageLabel)
                                        && iconImageLabel.equals(imageContainer.getRequestUrl())) {
                                    ad.setIconImage(new LabeledIcon(iconImageLabel,
                                            new BitmapDrawable(context.getResources(),
                                                    imageContainer.getBitmap())));
                                }
                            }
                            // A cleared listener means it was already answered, so the ad
                            // is cached for a later load instead.
                            if (listener == null) {
                                AdCache.getInstance().put(adUnitId, bid);
                            } else {
                                if (listener != null) {
                                    listener.onAdLoaded(bid);
                                    listener = null;
                                }
                                if (reportError) AdEventDispatcher.getInstance().onAdError(adUnitId, bid.getNetwork());
                                finishLoading();
                            }

                            AdEventReporter.reportAdCompleted(context, adUnitId, ad.getNetwork().code,
                                    ad.getAdId(),
                                    ad.getPlacementId(),
                                    config.getId());
                        } else {
                            // An empty result counts as a failed download.
                            onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }

                    @Override public void onImagesFailed(ErrorCode error) {
                        handler.removeMessages(LoadHandler.MSG_IMAGE_TIMED_OUT);
                        AdEventReporter.reportAdFailed(context,
                                adUnitId,
                                ad.getNetwork().code,
                                ad.getAdId(),
                                ad.getPlacementId(),
                                config.getId());
                        AdEventDispatcher.getInstance()
                                .onAdLoadFailed(adUnitId, ad.getNetwork(), error);
                        // Marks the load delivered so that late network answers go to the cache.
                        delivered = true;
                        reportFailure(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        if (listener != null) {
                            listener.onAdFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            listener = null;
                        }
                    }
                });
            } else {
                AdEventDispatcher.getInstance()
                        .onAdLoadFailed(adUnitId, ad.getNetwork(), ErrorCode.IMAGE_URL_EMPTY);
                delivered = true;
                reportFailure(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                if (listener != null) {
                    listener.onAdFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    listener = null;
                }
            }
        } else {
            // Every configured image already has a bitmap, so the ad is delivered at once.
            if (listener != null) {
                listener.onAdLoaded(bid);
                listener = null;
            }
            if (reportError) AdEventDispatcher.getInstance().onAdError(adUnitId, bid.getNetwork());
            finishLoading();
        }
    }

    private long getTimeoutDuration(LoadedAd bid) {
        // The image timeout is a third of the candidate's native_timeout_duration, never below
        // fallbackTimeoutMs. With a fallback of 2000, a value of 9000 gives 3000, and 3000 gives
        // 1000, which is raised to 2000. Any exception, such as a value that is not a Long, keeps
        // the fallback.
        long duration = fallbackTimeoutMs;
        try {
            AdSource bidCandidate = config.findCandidate(bid.getNetwork());
            if (bidCandidate != null 
                    && bidCandidate.getParams().containsKey("native_timeout_duration")) {
                duration = (Long) bidCandidate.getParams().get("native_timeout_duration") / 3;
                duration = Math.max(fallbackTimeoutMs, duration);
            }
        } catch (Exception e) {
        }
        return duration;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that built the loader, and both timeouts run there.
     */
    class LoadHandler extends Handler {
        static final int MSG_TIMED_OUT = 1;
        static final int MSG_IMAGE_TIMED_OUT = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMED_OUT:
                    // From now on any answer the registry accepts is taken, and a cached ad, if
                    // present, is delivered at once.
                    timedOut = true;
                    fillFromCache(false);
                    break;

                case MSG_IMAGE_TIMED_OUT:
                    // Images arriving after this find a cleared listener, so the ad goes to the
                    // cache.
                    delivered = true;
                    reportFailure(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    if (listener != null) {
                        listener.onAdFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        listener = null;
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
