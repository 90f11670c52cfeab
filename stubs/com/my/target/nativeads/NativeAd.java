package com.my.target.nativeads;

import android.content.Context;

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

    public void load() {
        if (served > 0) {
            served--;
            listener.onLoad(this);
        } else {
            listener.onNoAd("no ad", this);
        }
    }

    public void handleShow() {
        listener.onShow(this);
    }

    public void handleClick() {
        listener.onClick(this);
    }
}
