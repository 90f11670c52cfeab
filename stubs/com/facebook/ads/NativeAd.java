package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Audience Network's native ad: it serves the ads handed to serve() in turn
 * and answers NO_FILL at once when it has none. A click on the registered view, or on a
 * clickable view inside it, reports onAdClicked.
 */
public class NativeAd implements Ad {
    private static final List<String[]> served = new ArrayList<>();

    private final String placementId;
    private AdListener listener;
    private String[] fields;
    private final List<View> views = new ArrayList<>();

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

    /**
     * The getters read the stored fields directly, so before a fill they throw
     * NullPointerException, where the SDK's getters return null for an ad that is not loaded.
     */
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
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        register(view, click, true);
    }

    /** The view and each clickable view inside it take the ad's click. */
    private void register(View view, View.OnClickListener click, boolean root) {
        if (root || view.isClickable()) {
            view.setOnClickListener(click);
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i), click, false);
            }
        }
    }

    public void unregisterView() {
        for (View view : views) {
            view.setOnClickListener(null);
        }
        views.clear();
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
