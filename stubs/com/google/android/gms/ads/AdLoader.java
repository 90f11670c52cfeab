package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' native ad loader: it serves the first ad handed to serve() whose
 * format was asked for, and answers ERROR_CODE_NO_FILL at once when it has none. The ad reports its
 * clicks to the loader's AdListener.
 */
public class AdLoader {
    private static final List<NativeAd> served = new ArrayList<>();

    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public static void serve(NativeAd ad) {
        served.add(ad);
    }

    /**
     * Ignores the request and ad unit and serves from the list shared by all loaders, whereas the
     * real loader fetches over the network.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        for (NativeAd ad : served) {
            if (ad instanceof NativeContentAd && builder.contentListener != null) {
                served.remove(ad);
                ad.setLoaderListener(builder.adListener);
                builder.contentListener.onContentAdLoaded((NativeContentAd) ad);
                return;
            }
            if (ad instanceof NativeAppInstallAd && builder.installListener != null) {
                served.remove(ad);
                ad.setLoaderListener(builder.adListener);
                builder.installListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                return;
            }
        }
        if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are ignored here, whereas the real loader applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
