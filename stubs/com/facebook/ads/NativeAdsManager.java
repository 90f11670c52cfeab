package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Facebook Audience Network's multi-ad loader, serving from NativeAd's queue. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        while (ads.size() < count) {
            NativeAd ad = new NativeAd(context, placementId);
            ad.loadAd();
            if (!ad.isAdLoaded()) {
                break;
            }
            ads.add(ad);
        }
        if (listener != null) {
            if (ads.isEmpty()) {
                listener.onAdError(AdError.NO_FILL);
            } else {
                listener.onAdsLoaded();
            }
        }
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.remove(0);
    }

    public void disableAutoRefresh() {
    }
}
