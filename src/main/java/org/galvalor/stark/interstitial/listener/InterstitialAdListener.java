package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.BaseInterstitial;
import org.galvalor.stark.interstitial.InterstitialError;

public interface InterstitialAdListener {
    void onAdLoaded(BaseInterstitial ad);

    /**
     * The error's toString gives its message text.
     */
    void onAdFailed(InterstitialError error);
}
