/*
 * Callback contract for ad lifecycle events, each keyed by a placement string and the AdNetwork
 * involved; only load failures also carry an ErrorCode.
 */
package org.galvalor.stark.adevents;

import org.galvalor.stark.nativeads.AdNetwork;
import org.galvalor.stark.nativeads.ErrorCode;

public interface AdEventListener {
  void onAdLoaded(String placement, AdNetwork network);
  /**
   * A load that failed, with the ErrorCode it failed with.
   */
  void onAdLoadFailed(String placement, AdNetwork network, ErrorCode errorCode);
  void onAdClicked(String placement, AdNetwork network);
  void onAdImpression(String placement, AdNetwork network);
  void onAdClosed(String placement, AdNetwork network);
  void onAdError(String placement, AdNetwork network);
}
