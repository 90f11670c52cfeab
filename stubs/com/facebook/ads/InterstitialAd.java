package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's interstitial: it fills once for each ad handed to
 * serve() and answers NO_FILL at once when it has none. show() displays the ad
 * (onInterstitialDisplayed follows on the main thread) and counts it in shown().
 */
public class InterstitialAd implements Ad {
    private static int served;
    private static int shown;

    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * Context and placement are ignored: every instance draws on one static fill count, unlike the
     * SDK, which requests each placement from its server.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public static void serve() {
        served++;
    }

    public static int shown() {
        return shown;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = served > 0;
        if (loaded) {
            served--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
