package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' interstitial: it fills once for each ad handed to serve() and
 * answers ERROR_CODE_NO_FILL at once when it has none. show() opens the ad (onAdOpened follows on
 * the main thread) and counts it in shown().
 */
public class InterstitialAd {
    private static int served;
    private static int shown;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static void serve() {
        served++;
    }

    public static int shown() {
        return shown;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = served > 0;
        if (loaded) {
            served--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Counts and opens even when nothing is loaded, whereas the real interstitial shows nothing
     * then.
     */
    public void show() {
        loaded = false;
        shown++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        });
    }
}
