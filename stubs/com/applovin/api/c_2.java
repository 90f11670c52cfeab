package com.applovin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.api.entity.AppLovinAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppLovin client's ad loader: it serves the ads handed to serve() in turn and
 * answers no fill (14) at once when it has none.
 */
public class c_2 {
    public interface a_2 {
        void a(com.applovin.api.a_2 error);

        void a(AppLovinAd ad);
    }

    private static final List<AppLovinAd> served = new ArrayList<>();

    public static void serve(AppLovinAd ad) {
        served.add(ad);
    }

    public void a(Context context, String placementId, final a_2 listener) {
        final AppLovinAd ad = served.isEmpty() ? null : served.remove(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.a(new com.applovin.api.a_2(14));
                } else {
                    listener.a(ad);
                }
            }
        });
    }
}
