package net.pubnative.mediation.request.model;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Stand-in for PubNative's ad model; it binds no views. */
public class PubnativeAdModel {
    public interface Listener {
        void onAdImpression();

        void onAdClick();
    }

    public PubnativeAdModel withTitle(TextView view) {
        return this;
    }

    public PubnativeAdModel withDescription(TextView view) {
        return this;
    }

    public PubnativeAdModel withBanner(ImageView view) {
        return this;
    }

    public PubnativeAdModel withIcon(ImageView view) {
        return this;
    }

    public PubnativeAdModel withCallToAction(TextView view) {
        return this;
    }

    public PubnativeAdModel withAdvertisingDisclosureView(Context context, ViewGroup view) {
        return this;
    }

    public void startTracking(Context context, ViewGroup view) {
    }

    /**
     * Dropped, so neither callback fires, whereas PubNative calls them after startTracking.
     */
    public void setListener(Listener listener) {
    }
}
