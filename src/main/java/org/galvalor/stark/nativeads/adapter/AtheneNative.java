/*
 * Loads native ads for one placement from the AtheneLib offer cache and hands them to an
 * AdapterListener. loadNativeAd reads the request extras. requestProfile then fetches or reuses
 * the cached offer profile on a background thread and passes it to handleProfile on the UI thread,
 * which takes either the single or the batch path. A read position stored per placement in
 * AdCacheStore lets successive requests walk through the cached offers. A 15 second Handler
 * timeout races the load, and every listener call is guarded and then clears the listener, so the
 * caller gets at most one result.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.calnelix.libathene.AdAtheneInfo;
import org.calnelix.libathene.AdAtheneProfile;
import org.calnelix.libathene.AdResourcesInfo;
import org.calnelix.libathene.AtheneLib;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.AtheneTracker;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LabeledIcon;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;
import org.galvalor.stark.nativeads.cache.AdCacheStore;
import org.galvalor.stark.nativeads.AdViewBinder;

public class AtheneNative extends AdapterFactory{
    protected Context context;
    protected float weight;
    private AdapterListener listener;
    /**
     * Bound to the Looper of the thread that creates the adapter. Each
     * removeCallbacksAndMessages(null) on it cancels the pending timeout.
     */
    private Handler handler = new Handler();
    /**
     * Delay passed to postDelayed, which takes milliseconds, so the request fails after 15
     * seconds.
     */
    private long timeoutDuration = 15 * 1000;

    /**
     * When either flag is true, deliverAd downloads the matching image before delivering a single
     * ad. The batch path ignores both flags.
     */
    private boolean prepareImage;
    private boolean prepareIcon;

    /**
     * Number of ads wanted. A value above 1 selects onBatchAdsLoaded, and the value is also the
     * count that loadProfile checks cached offers against.
     */
    private int adCount;

    private String adUnitId = "";
    /**
     * Stays empty until loadNativeAd reads it, and an empty value fails the request. It keys both
     * the AtheneLib offer cache and the saved read position.
     */
    private String placementId = "";
    protected String sessionId = "";

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map localExtras, Map serverExtras) {
        return loadNativeAd(context, listener, localExtras, serverExtras);
    }

    protected AtheneNative loadNativeAd(Context context, AdapterListener listener, Map<String, Object> values, Map<String, String> map) {
        // Local value that is copied to the field only once placementId proves non-empty.
        String adUnitId = "";
        // A failed cast here is logged, and the keys after it are left unread. Because the
        // placement id is read after the unit id, a bad ad_unit_id also leaves placementId unread
        // and fails the request.
        try {
            adUnitId = (String) values
                    .get("ad_unit_id");
            placementId = (String) values
                    .get("athene_placement_id");
            if (values.containsKey("session_id")) {
                sessionId = (String) values.get("session_id");
            }
        } catch (Exception e) {
            Log.e("AtheneNative", "loadNativeAd: ", e);
        }
        if (!TextUtils.isEmpty(placementId)) {
            this.context = context;
            this.adUnitId = adUnitId;
            // These extras must be present as Boolean, Integer and Float values. Unboxing a
            // missing one throws NullPointerException, and a wrong type throws ClassCastException;
            // both happen outside the try above.
            prepareImage = (boolean) values.get("ad_prepare_image");
            prepareIcon = (boolean) values.get("ad_prepare_icon");

            adCount = (int) values.get("ad_num");
            weight = (float) values.get("network_weight");
            this.listener = listener;

            // The profile load is asynchronous, so the timeout is armed right after it starts. The
            // request event is reported with the same duration.
            requestProfile();
            startTimeout();
            AdEventReporter.reportSourceRequest(this.context, this.adUnitId, getPlatform().code, placementId, adCount, sessionId, timeoutDuration);
        } else {
            listener.onError(ErrorCode.UNSPECIFIED);
        }
        return this;
    }

    /**
     * Runs loadProfile on the bolts background executor, then onProfileLoaded on the UI thread;
     * makeVoid drops the continuation's Boolean result.
     */
    protected void requestProfile() {
        Task.call(new Callable<Object>() {
                    @Override
                    public Object call() {
                        return loadProfile();
                    }

                    // Never throws: any exception is logged, and the profile read so far, possibly
                    // null, is returned.
                    public AdAtheneProfile loadProfile() {
                        AdAtheneProfile profile = null;
                        try {
                            int adIndex = getAdIndex();
                            int wantCount = adCount;
                            AtheneLib mAtheneLib = AtheneLib
                                    .getInstance(context);
                            profile = mAtheneLib.getCachedOffers(placementId);
                            // Reuse the cached offers while they still cover the request
                            if (profile != null && profile.adList != null) {
                                int availableCount = profile.adList.size();
                                // Example: with 5 cached offers and a saved index of 3, a request
                                // for 2 passes since 2 <= 5 - 3, while a request for 3 fails and
                                // forces a refresh. An expired profile is always refreshed.
                                if (!profile.isExpired()
                                        && ((wantCount == 1 && adIndex < availableCount)
                                                || (wantCount <= availableCount - adIndex))) {
                                    return profile;
                                }
                            }
                            // The index is reset before refreshing, so the new offer list is read
                            // from its first entry.
                            saveAdIndex(0);
                            // get() blocks this background thread until the refresh finishes, and
                            // only then is the updated cache read back.
                            mAtheneLib.updateOfferList(placementId).get();
                            profile = mAtheneLib.getCachedOffers(placementId);
                            Log.d("AtheneNative", "profile = " + profile);
                        } catch (Exception e) {
                            Log.e("AtheneNative", "loadAd error", e);
                        }
                        return profile;
                    }
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task task) {
                        return onProfileLoaded(task);
                    }

                    public Boolean onProfileLoaded(Task<Object> task) {
                        // A null listener here means the timeout has already failed the request,
                        // so the late profile is dropped.
                        if (task != null && listener != null) {
                            AdAtheneProfile profile = (AdAtheneProfile) task.getResult();
                            handleProfile(profile);
                        }
                        return true;
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .makeVoid();
    }

    protected void handleProfile(AdAtheneProfile profile) {
        // A null profile, a null list or an empty list, including the null returned after a failed
        // load, all end as NETWORK_NO_FILL.
        if (profile != null && profile.adList != null && !profile.adList.isEmpty()) {
            if (adCount > 1) {
                onBatchAdsLoaded(profile);
            } else {
                onSingleAdLoaded(profile);
            }
        } else {
            Log.i("AtheneNative", "no data");
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, getPlatform().code, placementId, ErrorCode.NETWORK_NO_FILL, sessionId);
        }
    }

    /**
     * Read position into the cached offers for this placement. It lives in the AdCacheStore
     * singleton, so every adapter using the same placement shares it.
     */
    private int getAdIndex() {
        return AdCacheStore.getInstance().get(placementId);
    }

    private void saveAdIndex(Integer index) {
        AdCacheStore.getInstance().put(placementId, index);
    }

    /**
     * Clears any earlier pending timeout first, so at most one is scheduled on this handler.
     */
    private void startTimeout() {
        Log.d("AtheneNative", "timeout Duration = " + timeoutDuration);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutDuration);
    }

    protected void onSingleAdLoaded(AdAtheneProfile profile) {
        Log.i("AtheneNative", "onSingleNativeAdLoaded");
        // Example: with 3 offers and a saved index of 3, the index wraps to 0. A fresh offer there
        // is delivered, and the saved index becomes 1.
        int adIndex = getAdIndex();
        int offerSize = profile.adList.size();
        if (adIndex >= offerSize) {
            // Start again from the first offer
            adIndex = 0;
        }

        AdAtheneInfo info = (AdAtheneInfo) profile.adList.get(adIndex);
        // An expired offer fails the request, cancels the timeout and advances the index, so the
        // next request moves on to the following offer.
        boolean isExpires = info.isExpired(profile.timestamp);
        if (!isExpires) {
            adIndex ++;
            saveAdIndex(adIndex);

            deliverAd(profile, info);
        } else {
            saveAdIndex(adIndex + 1);
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_RETURN_NULL_RESULT);
                listener = null;
            }
        }

    }


    /**
     * Builds the ad from one offer and delivers it, optionally after downloading its main image
     * and icon. The timeout stays armed during the download, so it bounds the whole request. If it
     * fires first, the listener is already null and the late image result only sends its event.
     */
    private void deliverAd(AdAtheneProfile profile, final AdAtheneInfo info) {
        final AtheneNativeAd tempAd = new AtheneNativeAd(
                context, info, getPlatform(), adUnitId, placementId, sessionId);
        tempAd.setTtl(info.getExpireTime());
        tempAd.setLoadedAt(profile.timestamp);
        tempAd.setRating(weight);
        tempAd.addExtra("ad_unit_id", adUnitId);
        tempAd.addExtra("athene_placement_id", placementId);

        final ArrayList tempLists = new ArrayList<>();
        tempLists.add(tempAd);
        // Counts one ad and is sent before any image download, so it goes out even when the
        // download later fails.
        AdEventReporter.reportSourceLoaded(context, adUnitId, getPlatform().code, placementId, 1, sessionId);

        if (prepareImage || prepareIcon) {
            final String mainUrl = tempAd.getMainImage() == null ? null : tempAd.getMainImage().getUrl();
            final String iconUrl = tempAd.getIconImage() == null ? null : tempAd.getIconImage().getUrl();

            final List<String> urlList = new ArrayList<>();
            if (prepareImage && !TextUtils.isEmpty(mainUrl)) {
                urlList.add(mainUrl);
            }
            if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                urlList.add(iconUrl);
            }

            // When no requested image has a URL there is nothing to download, and the ad is
            // delivered with the images populate set.
            if (urlList.isEmpty()) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(tempLists);
                    listener = null;
                }
            } else {
                AdEventReporter.reportAdPrepare(context, adUnitId, getPlatform().code, info.getAdId(), placementId, sessionId);
                // Each returned container is matched to the main or icon URL by its request URL.
                // Null containers and containers that match neither are skipped, which leaves the
                // image set by populate in place.
                ImageLoader.load(context, urlList, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImagesLoaded(final ArrayList<ImageContainer> bitmaps) {
                        handler.removeCallbacksAndMessages(null);
                        // A null or empty result list is treated as a download failure even though
                        // onImagesFailed was not called.
                        if (bitmaps != null && !bitmaps.isEmpty()) {
                            for (ImageContainer bitmap :
                                    bitmaps) {
                                if (bitmap != null) {
                                    // The main URL is checked first, so if the main and icon URLs
                                    // are equal, only the main image receives the bitmap.
                                    if (!TextUtils.isEmpty(mainUrl) && mainUrl.equals(bitmap.getRequestUrl())) {
                                        tempAd.setMainImage(new LabeledIcon(mainUrl, new BitmapDrawable(context.getResources(), bitmap.getBitmap())));
                                    } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(bitmap.getRequestUrl())) {
                                        tempAd.setIconImage(new LabeledIcon(iconUrl, new BitmapDrawable(context.getResources(), bitmap.getBitmap())));
                                    }
                                }
                            }

                            if (listener != null) {
                                listener.onAdsLoaded(tempLists);
                                listener = null;
                            }
                            AdEventReporter.reportAdCompleted(context, adUnitId, getPlatform().code, info.getAdId(), placementId, sessionId);
                        } else {
                            if (listener != null) {
                                listener.onError(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                listener = null;
                            }
                            AdEventReporter.reportAdFailed(context, adUnitId, getPlatform().code, info.getAdId(), placementId, sessionId);
                        }
                    }


                    @Override
                    public void onImagesFailed(ErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onError(errorCode);
                            listener = null;
                        }
                        AdEventReporter.reportAdFailed(context, adUnitId, getPlatform().code, info.getAdId(), placementId, sessionId);
                    }
                });
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdsLoaded(tempLists);
                listener = null;
            }
        }
    }

    /**
     * Takes up to adCount consecutive offers from the saved position and stops at the end of the
     * list without wrapping. Example: with 5 offers, index 3 and adCount 4, it takes offers 3 and
     * 4 and saves 5. The next batch request then refreshes the offers, since 4 > 5 - 5.
     */
    protected void onBatchAdsLoaded(AdAtheneProfile profile) {
        Log.i("AtheneNative", "onBatchNativeAdsLoaded");

        ArrayList itemLists = new ArrayList<>();
        int offerSize = profile.adList.size();
        int adIndex = getAdIndex();
        if (adIndex >= offerSize) {
            // Start again from the first offer
            adIndex = 0;
        }

        // Holds the position after the last offer taken. It is saved even when fewer than adCount
        // offers were available.
        int lastIndex = adIndex;
        while (itemLists.size() < adCount && adIndex < offerSize) {
            AdAtheneInfo info = (AdAtheneInfo) profile.adList.get(adIndex);

            AtheneNativeAd tempAd = new AtheneNativeAd(
                    context, info, getPlatform(), adUnitId, placementId, sessionId);
            tempAd.setTtl(info.getExpireTime());
            tempAd.setLoadedAt(profile.timestamp);
            tempAd.setRating(weight);

            tempAd.addExtra("ad_unit_id", adUnitId);
            tempAd.addExtra("athene_placement_id", placementId);
            itemLists.add(tempAd);
            adIndex++;
            lastIndex = adIndex;
        }

        saveAdIndex(lastIndex);
        // Both outcomes below end the request, so the timeout is cancelled before either.
        handler.removeCallbacksAndMessages(null);
        if (itemLists.size() <= 0) {
            if (listener != null) {
                listener.onError(ErrorCode.NETWORK_INVALID_REQUEST);
                listener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, getPlatform().code, placementId, ErrorCode.NETWORK_NO_FILL, sessionId);
        } else {
            if (listener != null) {
                listener.onAdsLoaded(itemLists);
                listener = null;
            }
            AdEventReporter.reportSourceLoaded(context, adUnitId, getPlatform().code, placementId, itemLists.size(), sessionId);
        }
    }


    /**
     * Runs on the handler thread after timeoutDuration unless a terminal path removed it first.
     * Clearing the listener makes any later load result skip its callback.
     */
    private void onTimeout() {
        Log.d("AtheneNative", "onTimeout");
        if (listener != null) {
            listener.onError(ErrorCode.NETWORK_TIMEOUT);
            listener = null;
        }
        AdEventReporter.reportSourceFailed(context, adUnitId, getPlatform().code, placementId, ErrorCode.NETWORK_TIMEOUT, sessionId);
    }

    @Override
    protected boolean isReady() {
        try {
            Class s = Class.forName("org.calnelix.libathene.AdAtheneProfile");
            Class blots = Class.forName("bolts.Task");
            Log.d("AtheneNative", "UnionNative support AdAtheneProfile class" + s);
            Log.d("AtheneNative", "UnionNative support blots class" + blots);
            return s != null && blots != null;
        } catch (Exception e) {
            Log.e("AtheneNative", "UnionNative not support", e);
            return false;
        }
    }

    /**
     * Sets the network on every AtheneNativeAd built here. The ads use their tracker only when
     * this value is ATHENE_OFFER.
     */
    protected AdNetwork getPlatform() {
        return AdNetwork.ATHENE_OFFER;
    }

    /**
     * One ad built from a single AdAtheneInfo. It copies the offer's text, images and tracking
     * URLs into BaseNativeAd fields and extras, and forwards view impressions and clicks to an
     * AtheneTracker.
     */
    public static class AtheneNativeAd extends BaseNativeAd {

        private String placementId;
        private ViewClickBinder clickHandler;
        private AdViewBinder viewBinder;
        private AtheneTracker impressionTracker;
        private Context context;
        private AdNetwork platform;
        private String adId = "";
        private String adUnitId;
        private String sessionId;


        AtheneNativeAd(final Context context, AdAtheneInfo info, AdNetwork platform, String adUnitId, String placementId, String sessionId) {
            this.context = context;
            this.clickHandler = new ViewClickBinder(context);
            this.platform = platform;
            this.placementId = placementId;
            this.sessionId = sessionId;
            this.adUnitId = adUnitId;
            this.adId = info.getAdId();
            populate(info);
        }

        @Override
        public void bindView(View view) {
            super.bindView(view);

            if (viewBinder != null) {
                viewBinder.unbind();
            }
            if (clickHandler != null) {
                clickHandler.clearClickListeners(view);
            }
        }

        @Override
        public void prepare(NativeViewHolder holder) {
            super.prepare(holder);
            if (viewBinder == null) {
                this.viewBinder = new AdViewBinder(holder.rootView);
            }
            if (viewBinder != null) {
                if (holder.iconView != null) {
                    viewBinder.bind(holder.iconView, this);
                } else if (holder.titleView != null) {
                    viewBinder.bind(holder.titleView, this);
                }
            }
            if (clickHandler != null) {
                clickHandler.clearClickListeners(holder.rootView);
                clickHandler.bindClickListener(holder.rootView, this);
            }
        }

        /**
         * Only the first resource item is used. With no resource items, the ad keeps only its
         * network, and impressionTracker stays null, so view events skip the tracker.
         */
        private void populate(AdAtheneInfo info) {
            setNetwork(platform);

            List<AdResourcesInfo> itemResList = info.getResourcesItems();
            if (itemResList != null && itemResList.size() > 0) {
                AdResourcesInfo item = itemResList.get(0);
                setAdTitle(item.getTitle());
                setAdBody(item.getDescription());
                setCallToAction(item.getCalltoAction());
                setPlacementId(placementId);
                setAdId(info.getAdId());

                List<AdResourcesInfo.AdMaterialItemInfo> itemInfos = item.getBannerItemInfo();
                if (itemInfos != null && itemInfos.size() > 0) {
                    setMainImage(new LabeledIcon(itemInfos.get(0).getContent()));
                }

                setIconImage(new LabeledIcon(item.getIconUrl()));
                addExtra("athene_package_name", info.getPackageName());
                addExtra("athene_download_url", info.getDownloadUrl());
                addExtra("athene_ad_id", info.getAdId());
                addExtra("athene_click_url", info.getClickUrl());
                addExtra("athene_sourceType", info.getSourceType());
                addExtra("athene_content_type", info.getContentType());
                addExtra("athene_ad_description", item.getDescription());
                addExtra("athene_redirect_time_out", 20000);
                addExtra("athene_ad_tags", info.getTags());
                List<String> impressionTackingList = info.getImpressionTacking();
                // One tracking URL is stored as a string, and several are stored as an array under
                // a different key. Each ad carries one of the two keys, never both; the click
                // tracking list below follows the same rule.
                if (impressionTackingList != null && impressionTackingList.size() > 0) {
                    if (impressionTackingList.size() == 1) {
                        addExtra("athene_impression_url", impressionTackingList.get(0));
                    } else {
                        String[] array = new String[impressionTackingList.size()];
                        for (int i = 0; i < impressionTackingList.size(); i++) {
                            array[i] = impressionTackingList.get(i);
                        }
                        addExtra("athene_impression_url_array", array);
                    }
                }
                List<String> clickTrackingList = info.getClickTracking();
                if (clickTrackingList != null && clickTrackingList.size() > 0) {
                    if (clickTrackingList.size() == 1) {
                        addExtra("athene_clickTracking", clickTrackingList.get(0));
                    } else {
                        String[] array = new String[clickTrackingList.size()];
                        for (int i = 0; i < clickTrackingList.size(); i++) {
                            array[i] = clickTrackingList.get(i);
                        }
                        addExtra("athene_clickTracking_array", array);
                    }
                }

                impressionTracker = new AtheneTracker(context, this);
            }
        }

        @Override
        public void onViewVisible(View view) {
            // The tracker runs only for ATHENE_OFFER and only when populate created it. The ready
            // event is reported on every call.
            notifyImpression();
            if (platform == AdNetwork.ATHENE_OFFER) {
                if (impressionTracker != null) {
                    impressionTracker.trackImpression();
                }
            }
            AdEventReporter.reportAdReady(context, adUnitId, getNetwork().code, adId, placementId, sessionId);
        }

        @Override
        public void onViewClick(View view) {
            // Like onViewVisible, the tracker handles the click only for ATHENE_OFFER with a
            // populated ad, while the start event is always reported.
            notifyClick();
            if (platform == AdNetwork.ATHENE_OFFER) {
                if (impressionTracker != null) {
                    impressionTracker.handleClick();
                }
            }
            AdEventReporter.reportAdStart(context, adUnitId, getNetwork().code, adId, placementId, sessionId);
        }
    }
}
