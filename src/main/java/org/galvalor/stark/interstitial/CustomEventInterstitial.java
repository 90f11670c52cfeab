package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

/**
 * An interstitial network adapter, made by InterstitialFactory from its class name.
 */
public abstract class CustomEventInterstitial {
    /**
     * The adapter class must keep the name that AdPlatform.adapterName gives.
     */
    public abstract boolean isSupprot();

    public abstract void destroy();

    public abstract CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener);

    public interface LoadListener {
        void onLoadFailed(InterstitialError error);

        void onLoadSucceeded(BaseInterstitial ad);
    }
}
