/*
 * Serves native ads from a ZurichManager cache to an AdapterListener. It reads request settings
 * from localExtras, loads the cache on a background task, arms a timeout on the handler, and
 * reports each stage through AdEventReporter. A read index, stored per entryId in IntSparseCache,
 * rotates through the cached items across requests. The cache is re-requested when it is missing,
 * expired, or too short to cover the index. Results reach the listener on the UI thread: one ad,
 * with optional image preloading, or several ads directly. UnionNativeAd maps an AdvertisingItem
 * into a BaseNativeAd and forwards impressions and clicks to tracking and reporting.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.calnelix.zurich.AdvertisingCache;
import org.calnelix.zurich.AdvertisingItem;
import org.calnelix.zurich.ZurichManager;
import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.AdViewBinder;
import org.galvalor.stark.nativeads.AdTrackingHelper;
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LabeledIcon;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;
import org.galvalor.stark.nativeads.cache.IntSparseCache;
import org.galvalor.stark.event.AdEventReporter;

public class UnionNative extends AdapterFactory {
    /**
     * These keys must all be present in localExtras for a request to start. They are also copied
     * into each built ad's extras, so the entry, subtype and position stay with the ad.
     */
    private static final String UNION_ENTRY_ID = "union_entry_id";
    private static final String UNION_SUBTYPE = "union_subtype";
    private static final String UNION_POSITION = "union_position";

    protected Context context;
    /**
     * Created on the thread that constructs the adapter, and bound to that thread's looper. It
     * only ever carries the timeout runnable. Each outcome path drops it by clearing all callbacks
     * and messages.
     */
    protected Handler handler = new Handler();
    /**
     * Set to null right after its first callback, so later results, errors or timeouts see null
     * and only report events.
     */
    protected AdapterListener adListener;

    protected boolean prepareIcon;
    protected boolean prepareImage;

    /**
     * Used both as the timeout delay and as the value passed to the source-request report.
     */
    private long timeoutMillis = 15 * 1000L; // 15 seconds
    protected int entryId;
    protected int subtype;
    protected int position;
    /**
     * Number of ads requested. A value above 1 selects showMultipleAds; otherwise one ad is shown.
     */
    protected int adNum;
    protected float networkWeight;
    protected String adUnitId = "";
    protected String sessionId = "";
    /**
     * Built in initialize as entryId-subtype-position. For example, entry 7, subtype 2, position 0
     * gives "7-2-0". It serves as the placement id and as the key in every report.
     */
    protected String unionKey = "";

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map localExtras,
                                           Map serverExtras) {
        return initialize(context, listener, localExtras, serverExtras);
    }

    protected UnionNative initialize(Context context, AdapterListener listener, Map<String, Object> localExtras,
                                     Map<String, String> serverExtras) {
        // When a key is missing, the error goes straight to the given listener. No listener is
        // stored, no fetch starts and no timeout is armed.
        if (localExtras.get(UNION_ENTRY_ID) == null
                || localExtras.get(UNION_SUBTYPE) == null
                || localExtras.get(UNION_POSITION) == null) {
            listener.onError(ErrorCode.UNSPECIFIED);
            return this;
        }

        this.context = context;

        // These casts unbox directly, so each key must be present with exactly this boxed type.
        prepareImage = (Boolean) localExtras.get("ad_prepare_image");
        prepareIcon = (Boolean) localExtras.get("ad_prepare_icon");
        entryId = (Integer) localExtras.get(UNION_ENTRY_ID);
        adNum = (Integer) localExtras.get("ad_num");

        subtype = (Integer) localExtras.get(UNION_SUBTYPE);
        position = (Integer) localExtras.get(UNION_POSITION);
        networkWeight = (Float) localExtras.get("network_weight");
        unionKey = entryId + "-" + subtype + "-" + position;
        try {
            // A non-String value throws ClassCastException, which is caught here, and adUnitId
            // keeps its "" default.
            adUnitId = (String) localExtras.get("ad_unit_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sessionId stays "" when the key is absent.
        if (localExtras.containsKey("session_id")) sessionId = (String) localExtras.get("session_id");

        adListener = listener;

        // The fetch runs asynchronously, so the timeout is armed right after it starts. The
        // request report then records the limit that applies.
        fetchAds();
        scheduleTimeout();
        AdEventReporter.reportSourceRequest(context, adUnitId, getAdType().code, unionKey,
                adNum, sessionId, timeoutMillis);
        return this;
    }

    /**
     * The cache lookup and any network refill run on the background executor. The result is then
     * handed to onAdsFetched on the UI thread.
     */
    protected void fetchAds() {
        Task.call(new Callable<Object>() {
            @Override
            public AdvertisingCache call() {
                // get ads from the cache
                AdvertisingCache cachedAds = null;
                try {
                    int currentIndex = getAdIndex();
                    int totalRequestedAdUnits = adNum;
                    ZurichManager manager = ZurichManager.getInstance(context);
                    cachedAds = manager.loadCache(entryId, subtype, position);
                    // Refill when the cache is missing or expired, or when it cannot serve the
                    // request from the current index. For example, with adNum 1, index 3 and 3
                    // items, 3<3 fails and the cache is refilled. With adNum 2, index 1 and 4
                    // items, 2<=3 holds and the cache is used.
                    if (cachedAds == null || cachedAds.items == null ||
                            (cachedAds == null || cachedAds.isExpired() || !((totalRequestedAdUnits == 1 && currentIndex < cachedAds.items.size())
                                    || (totalRequestedAdUnits <= cachedAds.items.size() - currentIndex)))) {
                        // The index is reset before the refill, so the new list is read from its
                        // first item.
                        setAdIndex(0);
                        // Blocks this background thread until the request finishes, then reads the
                        // refreshed cache.
                        manager.requestAds(entryId, subtype, position).get();
                        cachedAds = manager.loadCache(entryId, subtype, position);
                    }
                } catch (Exception e) {
                }
                // When an exception is swallowed, the result is null or the last loaded cache, and
                // onAdsFetched treats null as no fill.
                return cachedAds;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new bolts.Continuation<Object, Object>() {
            @Override
            public Object then(Task task) {
                // If the timeout already consumed the listener, the fetch result is ignored, and
                // no loaded or failed events are reported.
                if (null == task || adListener == null)
                    return true;

                onAdsFetched((AdvertisingCache) task.getResult());
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected boolean isReady() {
        try {
            // Class.forName throws when a class cannot be loaded. So this returns true only when
            // both the cache library and the task library are on the classpath.
            Class itemClser = Class.forName("org.calnelix.zurich.AdvertisingItem");
            Class taskClass = Class.forName("bolts.Task");
            return itemClser != null && taskClass != null;
        } catch (Exception e) {
        }

        return false;
    }

    protected void onAdsFetched(AdvertisingCache cachedAds) {
        if (cachedAds == null || cachedAds.items == null || cachedAds.items.isEmpty()) {
            // no ads
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onError(ErrorCode.NETWORK_NO_FILL);
                adListener = null;
            }
            AdEventReporter.reportSourceFailed(context, adUnitId, getAdType().code, unionKey,
                    ErrorCode.NETWORK_NO_FILL, sessionId);
            return;
        }

        if (adNum > 1) {
            showMultipleAds(cachedAds);
        } else {
            showSingleAd(cachedAds);
        }
    }

    protected void showSingleAd(AdvertisingCache cachedAds) {
        // size of ads
        int size = cachedAds.items.size();
        // current ad index of the ad list, make sure it is in the range
        int currentIndex = getAdIndex();
        // Example: with 3 items and a stored index of 3, item 0 is shown and the stored index
        // becomes 1.
        if (currentIndex >= size) {
            currentIndex = 0;
        }
        final AdvertisingItem adItem = cachedAds.items.get(currentIndex);
        // The advanced index is stored before delivery, so the next request for this entry shows
        // the next item.
        currentIndex += 1;
        setAdIndex(currentIndex);
        // we would like to return only one native ad, so we create a list with only one ad
        final UnionNativeAd ad = new UnionNativeAd(context, adItem, getAdType(), adUnitId, unionKey, sessionId);
        // The cache's max age and last update time become the ad's TTL and load time. The network
        // weight becomes its rating.
        ad.setTtl(cachedAds.maxAgeMillis);
        ad.setLoadedAt(cachedAds.lastUpdated);
        ad.setRating(networkWeight);
        // the unique id of this ad entry
        ad.addExtra(UNION_ENTRY_ID, entryId);
        ad.addExtra(UNION_SUBTYPE, subtype);
        ad.addExtra(UNION_POSITION, position);
        // the list of ads to be delivered to the client
        // it contains only one ad here
        final ArrayList<BaseNativeAd> ads = new ArrayList<>();
        ads.add(ad);

        final String iconImageUrl = ad.getIconImage() == null ? null : ad.getIconImage().getUrl();
        final String mainImageUrl = ad.getMainImage() == null ? null : ad.getMainImage().getUrl();

        List<String> imageUrls = new ArrayList<>();
        // Loaded is reported with count 1 before any image preloading, so it is reported even if
        // preloading later fails.
        AdEventReporter.reportSourceLoaded(context, adUnitId, getAdType().code, unionKey, 1, sessionId);
        if (!prepareImage && !prepareIcon) {
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onAdsLoaded(ads);
                adListener = null;
            }
        } else {
            // Main-image preloading is gated by prepareImage, and icon preloading by prepareIcon.
            if (prepareImage && !TextUtils.isEmpty(mainImageUrl)) {
                imageUrls.add(mainImageUrl);
            }

            if (prepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                imageUrls.add(iconImageUrl);
            }

            if (!imageUrls.isEmpty()) {
                // The prepare event is reported only when at least one image URL will actually be
                // fetched.
                AdEventReporter.reportAdPrepare(context, adUnitId, getAdType().code, adItem.adId, unionKey, sessionId);
                ImageLoader.load(context, imageUrls, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<com.android.volley.toolbox.ImageLoader.ImageContainer> responses) {
                        handler.removeCallbacksAndMessages(null);
                        // An empty or null response list goes through onImagesFailed, which also
                        // reports the ad as failed.
                        if (responses == null || responses.isEmpty()) {
                            // image load failure
                            onImagesFailed(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            return;
                        }

                        int size = responses.size();
                        for (int i = 0; i < size; i++) {
                            com.android.volley.toolbox.ImageLoader.ImageContainer response = responses.get(i);
                            if (response == null) continue;

                            // Responses are matched to the main or icon image by request URL. An
                            // image with no matching response keeps its URL-only LabeledIcon.
                            if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(response.getRequestUrl())) {
                                ad.setMainImage(new LabeledIcon(mainImageUrl, new BitmapDrawable(context.getResources(), response.getBitmap())));
                            } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(response.getRequestUrl())) {
                                ad.setIconImage(new LabeledIcon(iconImageUrl, new BitmapDrawable(context.getResources(), response.getBitmap())));
                            }
                        }

                        if (adListener != null) {
                            adListener.onAdsLoaded(ads);
                            adListener = null;
                        }
                        AdEventReporter.reportAdCompleted(context, adUnitId, getAdType().code, adItem.adId, unionKey, sessionId);
                    }

                    @Override
                    public void onImagesFailed(ErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (adListener != null) {
                            adListener.onError(errorCode);
                            adListener = null;
                        }
                        AdEventReporter.reportAdFailed(context, adUnitId, getAdType().code, adItem.adId, unionKey, sessionId);
                    }
                });
            } else {
                // Preloading was requested but neither URL qualifies, so the ad is delivered
                // without images and no completed event is reported.
                handler.removeCallbacksAndMessages(null);
                if (adListener != null) {
                    adListener.onAdsLoaded(ads);
                    adListener = null;
                }
            }
        }

    }

    protected int getAdIndex() {
        // The index is keyed only by entryId. It is therefore shared by every request for that
        // entry, whatever its subtype or position.
        return IntSparseCache.getInstance().get(entryId);
    }

    protected void setAdIndex(int index) {
        IntSparseCache.getInstance().put(entryId, index);
    }

    protected void showMultipleAds(AdvertisingCache cachedAds) {
        // the list of native ads
        final ArrayList<BaseNativeAd> nativeAds = new ArrayList<>();
        int size = cachedAds.items.size();
        // current ad index of the ad list, make sure it is in the range
        int currentIndex = getAdIndex();
        if (currentIndex >= size) {
            currentIndex = 0;
        }
        int remainingIndex = currentIndex;
        // Collects items from the stored index toward the end of the list, without wrapping. For
        // example, with 5 items, index 3 and adNum 3, items 3 and 4 are delivered and 5 is stored.
        // The next fetch then sees too few items and refills.
        while (nativeAds.size() < adNum && currentIndex < size) {
            AdvertisingItem adItem = cachedAds.items.get(currentIndex);
            UnionNativeAd nativeNivoAd = new UnionNativeAd(context, adItem, getAdType(), adUnitId, unionKey, sessionId);
            nativeNivoAd.setTtl(cachedAds.maxAgeMillis);
            nativeNivoAd.setLoadedAt(cachedAds.lastUpdated);
            nativeNivoAd.setRating(networkWeight);
            nativeNivoAd.addExtra(UNION_ENTRY_ID, entryId);
            nativeNivoAd.addExtra(UNION_SUBTYPE, subtype);
            nativeNivoAd.addExtra(UNION_POSITION, position);
            nativeAds.add(nativeNivoAd);
            // Both counters advance together, so the stored value is the index of the first item
            // not delivered.
            ++remainingIndex;
            ++currentIndex;
        }

        setAdIndex(remainingIndex);
        handler.removeCallbacksAndMessages(null);
        if (adListener != null) {
            // deliver the native ads
            adListener.onAdsLoaded(nativeAds);
            adListener = null;
        }
        // The loaded report carries the real count, which can be lower than adNum.
        AdEventReporter.reportSourceLoaded(context, adUnitId, getAdType().code, unionKey, nativeAds.size(), sessionId);
    }

    protected void scheduleTimeout() {
        // Clears any earlier timeout before arming a new one, so only one runnable is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMillis);
    }

    /**
     * The failure is reported whenever the runnable runs, even if the listener was already
     * consumed.
     */
    protected void onTimeout() {
        if (adListener != null) {
            // time out
            adListener.onError(ErrorCode.NETWORK_TIMEOUT);
            adListener = null;
        }
        AdEventReporter.reportSourceFailed(context, adUnitId, getAdType().code, unionKey,
                ErrorCode.NETWORK_TIMEOUT, sessionId);
    }

    protected AdNetwork getAdType() {
        // Subclasses can override this. It drives the reported network code, and only UNION_OFFER
        // enables AdTrackingHelper tracking in UnionNativeAd.
        return AdNetwork.UNION_OFFER;
    }

    /**
     * One ad built from one AdvertisingItem. It keeps the request's ad unit, key and session so
     * that views, clicks and impressions are reported against the same source.
     */
    public static class UnionNativeAd extends BaseNativeAd {
        private Context context;
        private AdNetwork adType;
        private ViewClickBinder clickBinder;
        private AdViewBinder viewBinder;
        private AdTrackingHelper clickHandler;
        private String adUnitId;
        /**
         * Replaced in the constructor by the item's adId before bindItem reads it.
         */
        private String adId = "";
        private String sessionId;
        private String unionKey;

        UnionNativeAd(Context context, AdvertisingItem adItem, AdNetwork adType, String adUnitId, String unionKey, String sessionId) {
            this.context = context;
            this.clickBinder = new ViewClickBinder(context);
            this.adType = adType;
            this.adUnitId = adUnitId;
            this.sessionId = sessionId;
            this.unionKey = unionKey;
            this.adId = adItem.adId;
            // bindItem runs after the fields are set, because it uses adType, unionKey, adId and
            // context.
            bindItem(adItem);
        }

        @Override
        public void bindView(View view) {
            // After the base binding, any previous visibility binding and any click listeners on
            // the view are dropped.
            super.bindView(view);

            if (viewBinder != null) viewBinder.unbind();
            if (clickBinder != null) clickBinder.clearClickListeners(view);
        }

        private void bindItem(AdvertisingItem adItem) {
            setNetwork(adType);

            // The label and description become the title and body. The banner and icon URLs are
            // set as LabeledIcons below.
            setAdTitle(adItem.label);
            setAdBody(adItem.description);

            String jsonExtra = adItem.extra;
            try {
                if (!TextUtils.isEmpty(jsonExtra)) {
                    JSONObject extra = new JSONObject(jsonExtra);
                    // The call-to-action text comes from key "1" of the item's JSON extra,
                    // defaulting to "". Malformed JSON only logs and leaves the call to action
                    // unset.
                    String id = JsonUtils.getString(extra, "1", "");
                    setCallToAction(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setMainImage(new LabeledIcon(adItem.bannerUrl));
            setIconImage(new LabeledIcon(adItem.iconUrl));
            // The union key stands as the placement id.
            setPlacementId(unionKey);
            setAdId(adId);

            addExtra("union_package_name", adItem.packageName);
            addExtra("union_action_type", String.valueOf(adItem.action));
            addExtra("union_download_url", adItem.downloadUrl);
            addExtra("union_impression_url", adItem.impressionUrl);
            addExtra("union_adid", adItem.adId);
            addExtra("union_click_url", adItem.clickUrl);

            // Created last, once the ad's fields and extras are filled in.
            clickHandler = new AdTrackingHelper(context, this);
        }

        @Override
        public void prepare(NativeViewHolder viewHolder) {
            // The visibility binder is created once, on the root view of the first holder
            // prepared. It binds to the icon view, or to the title view when the holder has no
            // icon.
            if (viewBinder == null) viewBinder = new AdViewBinder(viewHolder.rootView);

            if (viewBinder != null) {
                if (viewHolder.iconView != null) {
                    viewBinder.bind(viewHolder.iconView, this);
                } else if (viewHolder.titleView != null) {
                    viewBinder.bind(viewHolder.titleView, this);
                }
            }

            if (clickBinder != null) {
                // Clearing before binding keeps a single click listener on the root view when
                // prepare is called again.
                clickBinder.clearClickListeners(viewHolder.rootView);
                clickBinder.bindClickListener(viewHolder.rootView, this);
            }
        }

        @Override
        public void onViewVisible(View targetView) {
            // The base impression is notified first. Offer tracking follows, and the ready event
            // is reported last.
            notifyImpression();
            if (adType == AdNetwork.UNION_OFFER && clickHandler != null) clickHandler.trackImpression();
            AdEventReporter.reportAdReady(context, adUnitId, getNetwork().code, adId, unionKey, sessionId);
        }

        @Override
        public void onViewClick(View targetView) {
            notifyClick();
            // The base click is notified, offer clicks are tracked through AdTrackingHelper, and
            // the start event is reported.
            if (adType == AdNetwork.UNION_OFFER && clickHandler != null) clickHandler.trackClick();
            AdEventReporter.reportAdStart(context, adUnitId, getNetwork().code, adId, unionKey, sessionId);
        }
    }
}
