/*
 * Holds the display fields of a loaded native ad, its extras, its impression state and its expiry
 * window. Loaders fill it through the final setters and views read it through the final getters.
 * As an impression target it reports a visible duration of 1000 ms at a visible percent of 0. It
 * stops counting once onImpressed has marked it. The view hooks are empty bodies that subclasses
 * may override.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.impression.ImpressionTarget;
import org.galvalor.stark.util.Preconditions;

public abstract class BaseNativeAd extends NativeAdBase implements ImpressionTarget, ViewClickListener {
    private String callToAction;

    private boolean impressionRecorded;
    private String adId;
    private String placementId;
    private float rating;
    private String impressionUrl;

    private String adTitle;
    private String adBody;
    private LabeledIcon mainImage;
    private LabeledIcon iconImage;
    private int visibleDuration = 1000;

    private String clickUrl;
    private Object data;

    /**
     * Final, so the map is never replaced; callers reach it only through addExtra and the copy
     * from getExtras.
     */
    private final Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * Milliseconds compared with System.currentTimeMillis in isExpired, so loadedAt should come
     * from that clock.
     */
    public long ttl;
    public long loadedAt;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override public final int getVisiblePercent() {
        return 0;
    }

    @Override public final int getVisibleDuration() {
        return visibleDuration;
    }

    @Override public final boolean isDisabled() {
        // Once onImpressed has run this stays true, so the ad reports itself disabled for further
        // impression counting.
        return impressionRecorded;
    }

    @Override public final void onImpressed() {
        impressionRecorded = true;
    }

    public final float getRating() {
        return rating;
    }

    public final String getAdId() {
        return adId;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final String getAdTitle() {
        return adTitle;
    }

    public final String getAdBody() {
        return adBody;
    }

    public final LabeledIcon getMainImage() {
        return mainImage;
    }

    public final LabeledIcon getIconImage() {
        return iconImage;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final Map<String, Object> getExtras() {
        // Returns a shallow copy, so adding or removing keys on the result leaves the ad's extras
        // unchanged; the values themselves are shared.
        return new HashMap<String, Object>(extras);
    }

    // Setter methods

    public final void setRating(float rating) {
        this.rating = rating;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final void setMainImage(LabeledIcon icon) {
        this.mainImage = icon;
    }

    public final void setIconImage(LabeledIcon icon) {
        this.iconImage = icon;
    }

    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public final void setAdBody(String adBody) {
        this.adBody = adBody;
    }

    public final void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public final void setLoadedAt(long loadedAt) {
        this.loadedAt = loadedAt;
    }

    public final void addExtra(String key, Object value) {
        // The entry is stored only when the precondition check on the key returns true.
        if (Preconditions.DebugCheck.checkWithFlag(key, "addExtra key is not allowed to be null")) {
            this.extras.put(key, value);
        }
    }

    @Override
    public void prepare(NativeViewHolder holder) {

    }

    @Override public void onViewClick(View view) {

    }

    @Override public void bindView(View view) {

    }

    @Override public void onViewVisible(View view) {

    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Expired when the clock reads earlier than the load time or more than ttl ms have passed.
        // For example, loadedAt 1000 with ttl 500 is expired at now 1501, but not at 1500.
        return now < loadedAt || now - loadedAt > ttl;
    }
}
