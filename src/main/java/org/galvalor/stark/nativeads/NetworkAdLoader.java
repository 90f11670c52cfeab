/*
 * Loads one native ad for an ad unit by trying the request's candidates in list order until one
 * yields an ad that passes the registry filter. load fails at once without network, then serves a
 * cached ad if one exists, and otherwise requests the first candidate. Each adapter error, empty
 * answer or filtered ad moves on through handleFailure until the list is used up. The busy flag
 * keeps a repeat load from starting a second chain. After cancel or a lost context, returned ads
 * go to the cache instead of the listener.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.adevents.AdEventDispatcher;
import org.galvalor.stark.cache.AdUnitRegistry;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.cache.AdCache;
import org.galvalor.stark.nativeads.listener.AdLoadListener;
import org.galvalor.stark.util.Preconditions;
import org.galvalor.stark.util.runtime.AdHashUtils;

class NetworkAdLoader extends AdLoaderBase {
    private NativeAdRequest request;
    private WeakReference<Context> contextRef;
    /**
     * Index of the next candidate to try; requestCandidate reads it, then increments it.
     */
    private int attempt;
    private String adUnitId;
    private boolean busy;
    private boolean cancelled;
    private List<AdSource> candidates;

    public NetworkAdLoader(Context context, NativeAdRequest request) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        contextRef = new WeakReference<>(context);
        this.request = request;
        adUnitId = request.getUnitId();
        candidates = request.getCandidates();
    }

    @Override
    public void load() {
        // The offline check applies only when the runtime config enables it.
        if (AdHashUtils.isConfigEnabled() && !AdHashUtils.isNetworkAvailable(contextRef.get())) {
            if (listener != null) {
                listener.onAdFailed(ErrorCode.CONNECTION_ERROR);
            }
            AdEventDispatcher.getInstance()
                    .onAdLoadFailed(adUnitId, AdNetwork.UNKNOWN, ErrorCode.CONNECTION_ERROR);
            logFailure(ErrorCode.CONNECTION_ERROR);
            return;
        }
        // A cached ad is delivered without any network request and without touching the busy
        // chain.
        LoadedAd bid = AdCache.getInstance().get(adUnitId);
        if (bid != null) {
            if (listener != null) {
                listener.onAdLoaded(bid);
            }
            AdEventDispatcher.getInstance().onAdError(adUnitId, bid.getNetwork());
            logSuccess();
        } else if (!busy) {
            // Restarts from the first candidate and clears a previous cancel.
            resetAttempts();
            if (candidates.size() > 0) {
                busy = true;
                requestCandidate();
            } else {
                if (listener != null) {
                    listener.onAdFailed(ErrorCode.NETWORK_INVALID_PARAMETER);
                }
                AdEventDispatcher.getInstance()
                        .onAdLoadFailed(adUnitId,
                                AdNetwork.UNKNOWN,
                                ErrorCode.NETWORK_INVALID_PARAMETER);
                logFailure(ErrorCode.NETWORK_INVALID_PARAMETER);
            }
        }
    }

    private void resetAttempts() {
        attempt = 0;
        cancelled = false;
    }

    private void clearBusy() {
        busy = false;
    }

    private void requestCandidate() {
        Context context = getContext();
        // A lost context ends the chain here; getContext has already cancelled the loader.
        if (context == null) {
            if (listener != null) {
                listener.onAdFailed(ErrorCode.NULL_CONTEXT);
            }
            clearBusy();
            return;
        }
        // With three candidates the first call takes index 0 and leaves attempt at 1. After three
        // failures attempt is 3, so handleFailure finds none left and reports the last error.
        final AdSource bid = candidates.get(attempt++);
        Map<String, Object> params = bid.getParams();
        // Adapter settings for one ad: image and icon preparation follow the config, and the
        // recommendation category options are passed through.
        params.put("ad_num", 1);
        params.put("ad_unit_id", request.getUnitId());
        params.put("ad_prepare_image", request.getConfig().isPreloadBanner());
        params.put("ad_prepare_icon", request.getConfig().isPreloadImages());
        params.put("union_recommend_category_id", request.getConfig().getRecommendCategoryId());
        params.put("union_recommend_force_match_category", request.getConfig().isForceMatchCategory());
        if (!TextUtils.isEmpty(request.getId())) {
            params.put("session_id", request.getId());
        }
        AdEventDispatcher.getInstance().onAdLoaded(adUnitId, bid.getPlatform());
        AdapterLoader.load(context, bid, new AdapterFactory.AdapterListener() {
            @Override public void onAdsLoaded(List<? extends NativeAdBase> ads) {
                Context context = getContext();
                if (context == null) {
                    clearBusy();
                    if (listener != null) {
                        listener.onAdFailed(ErrorCode.NULL_CONTEXT);
                    }
                    return;
                }
                // Only a chain that is not cancelled delivers or retries; after cancel a returned
                // ad is kept in the cache for a later load.
                if (!cancelled) {
                    ErrorCode error;
                    if (ads != null && ads.size() > 0) {
                        NativeAdBase ad = ads.get(0);
                        LoadedAd loadedAd = new LoadedAd(context, adUnitId, ad);
                        AdEventDispatcher.getInstance().onAdLoaded(adUnitId, loadedAd.getNetwork());
                        // A null from the registry is reported as DUPLICATE_AD and moves on like
                        // any other failure.
                        if (AdUnitRegistry.getInstance().recordAndFilter(loadedAd, bid) != null) {
                            clearBusy();
                            if (listener != null) {
                                listener.onAdLoaded(loadedAd);
                            }
                            logSuccess();
                            return;
                        }
                        error = ErrorCode.DUPLICATE_AD;
                    } else {
                        error = ErrorCode.NETWORK_RETURN_NULL_RESULT;
                    }
                    handleFailure(error);
                } else {
                    if (ads != null && ads.size() > 0) {
                        NativeAdBase ad = ads.get(0);
                        LoadedAd loadedAd = new LoadedAd(context, adUnitId, ad);
                        AdCache.getInstance().put(adUnitId, loadedAd);
                    }
                }
            }

            @Override
            public void onError(ErrorCode error) {
                AdEventDispatcher.getInstance()
                        .onAdLoadFailed(adUnitId, bid.getPlatform(), error);
                // Errors after cancel are still dispatched as events but do not advance the chain.
                if (!cancelled) {
                    handleFailure(error);
                }
            }
        });
    }

    @Override
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    private Context getContext() {
        Context context = contextRef.get();
        // Losing the context cancels the loader, so busy is cleared and later adapter answers are
        // cached or dropped.
        if (context == null) {
            cancel();
        }
        return context;
    }

    private void logSuccess() {
        Context context = getContext();
        if (context != null) {
            AdEventReporter.reportLoadFinished(context, adUnitId, request.getId(), 1);
        }
    }

    private void logFailure(ErrorCode reason) {
        Context context = getContext();
        if (context != null) {
            AdEventReporter.reportLoadFailed(context, adUnitId, request.getId(), reason);
        }
    }

    public void cancel() {
        // With the reference cleared, later getContext calls return null, so logging stops and a
        // pending answer fails with NULL_CONTEXT.
        contextRef.clear();
        clearBusy();
        cancelled = true;
    }

    private void handleFailure(ErrorCode err) {
        // attempt counts candidates already requested. The next one is tried while any remain;
        // otherwise err, the latest failure, is reported once and busy is cleared.
        if (candidates.size() > attempt) {
            requestCandidate();
        } else {
            if (listener != null) {
                listener.onAdFailed(err);
            }
            logFailure(err);
            clearBusy();
        }
    }
}
