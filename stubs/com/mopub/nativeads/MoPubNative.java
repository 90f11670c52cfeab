package com.mopub.nativeads;

import android.content.Context;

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

    public void makeRequest(RequestParameters parameters) {
        if (listener == null) {
            return;
        }
        if (served.isEmpty()) {
            listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
        } else {
            listener.onNativeLoad(served.remove(0));
        }
    }

    public void destroy() {
        listener = null;
    }
}
