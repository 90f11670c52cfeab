package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad: it serves the ads handed to serve() in turn
 * and answers NO_FILL at once when it has none. A click on the registered view reports onAdClicked.
 */
public class NativeAd implements Ad {
    private static final List<String[]> served = new ArrayList<>();

    private final String placementId;
    private AdListener listener;
    private String[] fields;
    private View view;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Queues one ad: title, body, call to action, social context, cover URL, icon URL. */
    public static void serve(String... fields) {
        served.add(fields);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        fields = served.isEmpty() ? null : served.remove(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (fields != null) {
                        listener.onAdLoaded(NativeAd.this);
                    } else {
                        listener.onError(NativeAd.this, AdError.NO_FILL);
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return fields != null;
    }

    public String getId() {
        return placementId + ":" + fields[0];
    }

    public String getAdTitle() {
        return fields[0];
    }

    public String getAdBody() {
        return fields[1];
    }

    public String getAdCallToAction() {
        return fields[2];
    }

    public String getAdSocialContext() {
        return fields[3];
    }

    public Image getAdCoverImage() {
        return fields[4] == null ? null : new Image(fields[4]);
    }

    public Image getAdIcon() {
        return fields[5] == null ? null : new Image(fields[5]);
    }

    public void registerViewForInteraction(View view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
