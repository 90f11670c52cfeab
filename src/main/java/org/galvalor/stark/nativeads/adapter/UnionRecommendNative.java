/*
 * Serves recommendation ads from a ZurichManager cache to an AdapterListener, filtered by a
 * content category. initialize reads settings from localExtras, starts a background cache load and
 * arms a timeout; the cache is refilled only when missing or expired. On the UI thread, showAds
 * shuffles the items, takes those tagged with the category's tag, and then, unless category
 * matching is forced, fills up with the remaining items. Several ads go to the listener at once,
 * while a single ad goes through optional image preloading. The listener is nulled after its first
 * callback, so later outcomes are dropped. UnionRecommendAd maps an item into a BaseNativeAd and
 * only notifies the base class of impressions and clicks.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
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
import org.galvalor.stark.nativeads.AdapterFactory;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.LabeledIcon;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.ViewClickBinder;

public class UnionRecommendNative extends AdapterFactory {
    /**
     * Optional request keys for the category filter. They are protected so subclasses can use
     * them, and the category id is also copied into each built ad's extras.
     */
    protected static final String UNION_RECOMMEND_CATEGORY_ID = "union_recommend_category_id";
    protected static final String UNION_RECOMMEND_FORCE_MATCH_CATEGORY = "union_recommend_force_match_category";

    private static final String UNION_ENTRY_ID = "union_entry_id";
    private static final String UNION_SUBTYPE = "union_subtype";
    private static final String UNION_POSITION = "union_position";

    private Context context;
    /**
     * Created on the constructing thread's looper. It carries only the timeout runnable, which
     * every outcome path clears.
     */
    private Handler handler = new Handler();
    private AdapterListener adListener;

    private boolean prepareIcon;
    private boolean prepareImage;

    private long timeoutMillis = 15 * 1000L; // 15 seconds
    private int entryId;
    private int subtype;
    private int position;
    private int adNum;
    /**
     * Mapped to a tag string by getCategoryTag. Any id outside 1 to 9 yields null, and the
     * category pass is then skipped.
     */
    private int categoryId;
    /**
     * When true, only ads matching the category tag are delivered, with no fill-up.
     */
    private boolean forceMatchCategory;
    private float networkWeight;

    @Override
    protected AdapterFactory createAdapter(Context context, AdapterListener listener, Map localExtras,
                                           Map serverExtras) {
        return initialize(context, listener, localExtras, serverExtras);
    }

    protected UnionRecommendNative initialize(Context context, AdapterListener listener, Map<String, Object> localExtras,
                                              Map<String, String> serverExtras) {
        // A missing key reports NETWORK_INVALID_PARAMETER straight to the given listener and
        // returns without storing it, fetching, or arming a timeout.
        if (localExtras.get(UNION_ENTRY_ID) == null
                || localExtras.get(UNION_SUBTYPE) == null
                || localExtras.get(UNION_POSITION) == null) {
            listener.onError(ErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }

        this.context = context;

        prepareImage = (Boolean) localExtras.get("ad_prepare_image");
        prepareIcon = (Boolean) localExtras.get("ad_prepare_icon");
        entryId = (Integer) localExtras.get(UNION_ENTRY_ID);
        adNum = (Integer) localExtras.get("ad_num");

        subtype = (Integer) localExtras.get(UNION_SUBTYPE);
        position = (Integer) localExtras.get(UNION_POSITION);
        networkWeight = (Float) localExtras.get("network_weight");
        // Unlike the entry keys, the category keys are not checked beforehand. They are unboxed
        // directly, so both must be present with these boxed types.
        categoryId = (Integer) localExtras.get(UNION_RECOMMEND_CATEGORY_ID);
        forceMatchCategory = (Boolean) localExtras.get(UNION_RECOMMEND_FORCE_MATCH_CATEGORY);

        adListener = listener;

        // The fetch runs asynchronously, so the timeout is armed right after it starts.
        fetchAds();
        scheduleTimeout();
        return this;
    }

    private void fetchAds() {
        Task.call(new Callable<Object>() {
            @Override
            public AdvertisingCache call() {
                // get ads from the cache
                AdvertisingCache cachedAds = null;
                try {
                    ZurichManager manager = ZurichManager.getInstance(context);
                    cachedAds = manager.loadCache(entryId, subtype, position);
                    // Refill only when the cache is missing or expired. There is no read index
                    // here, so a short item list is still served as it is.
                    if (cachedAds == null || cachedAds.items == null ||
                            (cachedAds == null || cachedAds.isExpired())) {
                        // Blocks the background thread until the request finishes, then reloads
                        // the cache.
                        manager.requestAds(entryId, subtype, position).get();
                        cachedAds = manager.loadCache(entryId, subtype, position);
                    }
                } catch (Exception e) {
                }
                // A swallowed exception leaves null or the last loaded cache. Null becomes a
                // no-fill error.
                return cachedAds;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new bolts.Continuation<Object, Object>() {
            @Override
            public Object then(Task task) {
                // Results arriving after the timeout has consumed the listener are ignored.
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
            // Returns true only when both library classes can be loaded. Class.forName throws for
            // a missing class, and the method then falls through to false.
            Class itemClser = Class.forName("org.calnelix.zurich.AdvertisingItem");
            Class taskClass = Class.forName("bolts.Task");
            return itemClser != null && taskClass != null;
        } catch (Exception e) {
        }

        return false;
    }

    private void onAdsFetched(AdvertisingCache cachedAds) {
        // Null or empty cache items end the request with NETWORK_NO_FILL and cancel the pending
        // timeout.
        if (cachedAds == null || cachedAds.items == null || cachedAds.items.isEmpty()) {
            // no ads
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onError(ErrorCode.NETWORK_NO_FILL);
                adListener = null;
            }
            return;
        }

        showAds(cachedAds);
    }

    private void showAds(AdvertisingCache cachedAds) {
        int currentIndex = 0;
        // the list of native ads
        final ArrayList<BaseNativeAd> nativeAds = new ArrayList<>();
        // size of ads
        List<AdvertisingItem> items = cachedAds.items;
        int size = items.size();
        // shuffle the items
        Collections.shuffle(cachedAds.items);
        String targetTag = getCategoryTag(categoryId);
        // first round to get ads, pick the item with the target tag
        if (!TextUtils.isEmpty(targetTag)) {
            int tagIndex = 0;
            // Matching items are removed as they are taken, and tagIndex is stepped back so the
            // item that shifts into the slot is checked next. Example: with [A(game), B(game), C],
            // target "game" and adNum 2, A and B are taken and [C] remains.
            while (nativeAds.size() < adNum && tagIndex < items.size()) {
                AdvertisingItem adItem = items.get(tagIndex);
                if (adItem.tags != null && adItem.tags.contains(targetTag)) {
                    adItem = items.remove(tagIndex);
                    nativeAds.add(buildAd(cachedAds, adItem));
                    tagIndex--;
                }

                ++tagIndex;
            }
        }

        // second round to get ads, fill up from the start of the remaining items
        int total = adNum - nativeAds.size();
        // The second pass runs only without forced matching and only while slots remain. It reads
        // from index 0 of the already-reduced list, so no item is delivered twice. Example: adNum
        // 3 with one match among 4 items gives the match plus the first two of the remaining
        // three.
        if (!forceMatchCategory && total > 0 && items.size() > 0) {
            while (nativeAds.size() < adNum && currentIndex < items.size()) {
                AdvertisingItem adItem = items.get(currentIndex);
                nativeAds.add(buildAd(cachedAds, adItem));
                ++currentIndex;
            }
        }

        // This covers forced matching with no tagged items, and an unknown category when forced.
        if (nativeAds.size() == 0) {
            // no ads
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onError(ErrorCode.NETWORK_NO_FILL);
                adListener = null;
            }
            return;
        }

        // Multiple ads skip image preloading and go straight to the listener.
        if (adNum > 1) {
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                // deliver the native ads
                adListener.onAdsLoaded(nativeAds);
                adListener = null;
            }
        } else {
            deliverAds(nativeAds);
        }
    }

    private void deliverAds(final ArrayList<BaseNativeAd> nativeAds) {
        // deliverAds is only reached with adNum at most 1 and at least one built ad, so the first
        // entry is the ad to prepare.
        final BaseNativeAd ad = nativeAds.get(0);
        final String iconImageUrl = ad.getIconImage() == null ? null : ad.getIconImage().getUrl();
        final String mainImageUrl = ad.getMainImage() == null ? null : ad.getMainImage().getUrl();

        List<String> imageUrls = new ArrayList<>();
        if (!prepareImage && !prepareIcon) {
            handler.removeCallbacksAndMessages(null);
            if (adListener != null) {
                adListener.onAdsLoaded(nativeAds);
                adListener = null;
            }
        } else {
            // Main-image preloading is gated by prepareImage and icon preloading by prepareIcon,
            // the same pairing as the offer adapter.
            if (prepareImage && !TextUtils.isEmpty(mainImageUrl)) {
                imageUrls.add(mainImageUrl);
            }

            if (prepareIcon && !TextUtils.isEmpty(iconImageUrl)) {
                imageUrls.add(iconImageUrl);
            }

            // When preloading is requested but no URL qualifies, the request fails with
            // IMAGE_URL_EMPTY instead of delivering the ad without images.
            if (!imageUrls.isEmpty()) {
                ImageLoader.load(context, imageUrls, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<com.android.volley.toolbox.ImageLoader.ImageContainer> responses) {
                        handler.removeCallbacksAndMessages(null);
                        // An empty or null response list fails the request with
                        // IMAGE_DOWNLOAD_FAILURE.
                        if (responses == null || responses.isEmpty()) {
                            // image load failure
                            if (adListener != null) {
                                adListener.onError(ErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                adListener = null;
                            }
                            return;
                        }

                        int size = responses.size();
                        for (int i = 0; i < size; i++) {
                            com.android.volley.toolbox.ImageLoader.ImageContainer response = responses.get(i);
                            if (response == null) continue;

                            // Responses are matched by request URL. Any image without a matching
                            // response keeps its URL-only LabeledIcon.
                            if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(response.getRequestUrl())) {
                                ad.setMainImage(new LabeledIcon(mainImageUrl, new BitmapDrawable(context.getResources(), response.getBitmap())));
                            } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(response.getRequestUrl())) {
                                ad.setIconImage(new LabeledIcon(iconImageUrl, new BitmapDrawable(context.getResources(), response.getBitmap())));
                            }
                        }

                        if (adListener != null) {
                            adListener.onAdsLoaded(nativeAds);
                            adListener = null;
                        }
                    }

                    @Override
                    public void onImagesFailed(ErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (adListener != null) {
                            adListener.onError(errorCode);
                            adListener = null;
                        }
                    }
                });
            } else {
                handler.removeCallbacksAndMessages(null);
                if (adListener != null) {
                    adListener.onError(ErrorCode.IMAGE_URL_EMPTY);
                    adListener = null;
                }
            }
        }
    }

    private UnionRecommendAd buildAd(AdvertisingCache cachedAds, AdvertisingItem adItem) {
        // Every built ad carries the cache's TTL and load time, the network weight as its rating,
        // and the entry, subtype, position and category id as extras.
        UnionRecommendAd nativeNivoAd = new UnionRecommendAd(context, adItem);
        nativeNivoAd.setTtl(cachedAds.maxAgeMillis);
        nativeNivoAd.setLoadedAt(cachedAds.lastUpdated);
        nativeNivoAd.setRating(networkWeight);
        nativeNivoAd.addExtra(UNION_ENTRY_ID, entryId);
        nativeNivoAd.addExtra(UNION_SUBTYPE, subtype);
        nativeNivoAd.addExtra(UNION_POSITION, position);
        nativeNivoAd.addExtra(UNION_RECOMMEND_CATEGORY_ID, categoryId);
        return nativeNivoAd;
    }

    private String getCategoryTag(int categoryId) {
        String categoryTag = null;
        // Each known id maps to one tag that is compared against item tags. For example, category
        // 1 selects items tagged "game".
        switch (categoryId) {
            case 1:
                categoryTag = "game";
                break;
            case 2:
                categoryTag = "social";
                break;
            case 3:
                categoryTag = "entertain";
                break;
            case 4:
                categoryTag = "shopping";
                break;
            case 5:
                categoryTag = "photo";
                break;
            case 6:
                categoryTag = "news";
                break;
            case 7:
                categoryTag = "tools";
                break;
            case 8:
                categoryTag = "life";
                break;
            case 9:
                categoryTag = "media";
                break;
        }

        return categoryTag;

    }

    private void scheduleTimeout() {
        // Clears any earlier timeout before arming this one, so only one runnable is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMillis);
    }

    /**
     * Unlike the other outcomes, a timeout only reports an error, and nothing is sent to an event
     * reporter.
     */
    private void onTimeout() {
        if (adListener != null) {
            // time out
            adListener.onError(ErrorCode.NETWORK_TIMEOUT);
            adListener = null;
        }
    }

    /**
     * A recommendation ad built from one AdvertisingItem. Its network is fixed to
     * UNION_RECOMMEND_NATIVE, and it sets no placement id or ad id.
     */
    public static class UnionRecommendAd extends BaseNativeAd {
        private ViewClickBinder clickBinder;
        private AdViewBinder viewBinder;

        UnionRecommendAd(Context context, AdvertisingItem adItem) {
            this.clickBinder = new ViewClickBinder(context);

            bindItem(adItem);
        }

        @Override
        public void bindView(View view) {
            // After the base binding, any earlier visibility binding and any click listeners on
            // the view are dropped.
            super.bindView(view);

            if (viewBinder != null) viewBinder.unbind();
            if (clickBinder != null) clickBinder.clearClickListeners(view);
        }

        private void bindItem(AdvertisingItem adItem) {
            setNetwork(AdNetwork.UNION_RECOMMEND_NATIVE);

            // The label and description become the title and body, while the banner and icon URLs
            // become the LabeledIcons.
            setAdTitle(adItem.label);
            setAdBody(adItem.description);

            String jsonExtra = adItem.extra;
            try {
                if (!TextUtils.isEmpty(jsonExtra)) {
                    JSONObject extra = new JSONObject(jsonExtra);
                    // The call-to-action text is read from key "1" of the item's JSON extra,
                    // defaulting to "". A parse error only logs it.
                    String id = JsonUtils.getString(extra, "1", "");
                    setCallToAction(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            setMainImage(new LabeledIcon(adItem.bannerUrl));
            setIconImage(new LabeledIcon(adItem.iconUrl));

            addExtra("union_package_name", adItem.packageName);
            addExtra("union_action_type", String.valueOf(adItem.action));
            addExtra("union_download_url", adItem.downloadUrl);
            addExtra("union_impression_url", adItem.impressionUrl);
            addExtra("union_adid", adItem.adId);
            addExtra("union_click_url", adItem.clickUrl);
        }

        @Override
        public void prepare(NativeViewHolder viewHolder) {
            // The visibility binder is created on the first holder's root view. It binds to the
            // icon view, or to the title view when the icon view is absent.
            if (viewBinder == null) viewBinder = new AdViewBinder(viewHolder.rootView);

            if (viewBinder != null) {
                if (viewHolder.iconView != null) {
                    viewBinder.bind(viewHolder.iconView, this);
                } else if (viewHolder.titleView != null) {
                    viewBinder.bind(viewHolder.titleView, this);
                }
            }

            if (clickBinder != null) {
                // Clearing first keeps a single click listener on the root view when prepare runs
                // again.
                clickBinder.clearClickListeners(viewHolder.rootView);
                clickBinder.bindClickListener(viewHolder.rootView, this);
            }
        }

        @Override
        public void onViewVisible(View targetView) {
            // Only the base impression notification happens here, with no tracking helper or event
            // report.
            notifyImpression();
        }

        @Override
        public void onViewClick(View targetView) {
            // Only the base click notification happens here.
            notifyClick();
        }
    }
}
