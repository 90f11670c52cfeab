package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MoPub's native ad loader: it serves the ads handed to serve() in turn and answers
 * NETWORK_NO_FILL at once when it has none.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd ad);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private static final List<NativeAd> served = new ArrayList<>();

    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public static void serve(NativeAd ad) {
        served.add(ad);
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /**
     * Parameters are ignored and no request is sent, whereas MoPub fetches over the network.
     */
    public void makeRequest(RequestParameters parameters) {
        final NativeAd ad = served.isEmpty() ? null : served.remove(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onNativeLoad(ad);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
