package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for myTarget's native ad: it serves as many ads as serve() was given and answers
 * onNoAd at once when it has none.
 */
public class NativeAd {
    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }

    private static int served;

    private NativeAdListener listener;

    public NativeAd(int slotId, Context context) {
    }

    public static void serve(int count) {
        served += count;
    }

    public void setAutoLoadImages(boolean autoLoad) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Uses one count shared by every slot, whereas myTarget loads for the given slotId.
     */
    public void load() {
        final boolean fill = served > 0;
        if (fill) {
            served--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onLoad(NativeAd.this);
                } else {
                    listener.onNoAd("no ad", NativeAd.this);
                }
            }
        });
    }

    public void handleShow() {
        listener.onShow(this);
    }

    public void handleClick() {
        listener.onClick(this);
    }
}
