package org.lormetor.notify;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;

/**
 * Hears each step of a notification ad: the load, its outcome, the posted notification, the
 * activity that presents the ad after a tap, and a click there.
 */
public interface AdEventListener {
    /**
     * Called before the load starts, so always before onAdLoaded or onAdFailed.
     */
    void onLoadStart();

    void onAdLoaded(LoadedAd ad);

    void onAdFailed(ErrorCode errorCode);

    void onAdShown(LoadedAd ad);

    void onAdClicked(LoadedAd ad);

    void onAdPresented();
}
