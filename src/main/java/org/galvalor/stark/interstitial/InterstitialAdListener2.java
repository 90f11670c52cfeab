package org.galvalor.stark.interstitial;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

/**
 * Adds nothing to InterstitialAdListener and can be used wherever one is expected.
 */
public interface InterstitialAdListener2 extends InterstitialAdListener {
}
