/*
 * Gives ad code one fixed AdEventListener to report to, whichever app listener happens to be
 * registered. Each of the six callbacks takes the same path: fetch the NativeAdManager singleton,
 * ask it for its listener, and pass the arguments through unchanged when one is set, or drop the
 * event when none is.
 */
package org.galvalor.stark.adevents;

import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAdManager;

/**
 * Process-wide singleton that forwards every event to whatever listener NativeAdManager's
 * getEventListener() returns at the moment the event fires.
 */
public class AdEventDispatcher implements AdEventListener {
  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static AdEventDispatcher instance;

  /**
   * Synchronized so that concurrent first calls cannot both see null and create two dispatchers.
   */
  public synchronized static AdEventDispatcher getInstance() {
    if (instance == null) {
      instance = new AdEventDispatcher();
    }
    return instance;
  }

  private AdEventDispatcher() {

  }

  @Override
  public void onAdLoaded(String placement, AdNetwork network) {
    // Not cached in a field, so a listener swapped in NativeAdManager receives the very next
    // event.
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    // With no listener registered the event is discarded; nothing queues it for later.
    if (listener != null) {
      listener.onAdLoaded(placement, network);
    }
  }

  @Override
  public void onAdClicked(String placement, AdNetwork network) {
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    if (listener != null) {
      listener.onAdClicked(placement, network);
    }
  }

  @Override
  public void onAdLoadFailed(String placement, AdNetwork network, ErrorCode errorCode) {
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    if (listener != null) {
      listener.onAdLoadFailed(placement, network, errorCode);
    }
  }

  @Override
  public void onAdImpression(String placement, AdNetwork network) {
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    if (listener != null) {
      listener.onAdImpression(placement, network);
    }
  }

  @Override
  public void onAdClosed(String placement, AdNetwork network) {
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    if (listener != null) {
      listener.onAdClosed(placement, network);
    }
  }

  @Override
  public void onAdError(String placement, AdNetwork network) {
    AdEventListener listener = NativeAdManager.getInstance().getEventListener();
    if (listener != null) {
      listener.onAdError(placement, network);
    }
  }
}
