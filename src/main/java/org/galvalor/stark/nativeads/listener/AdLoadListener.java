/*
 * Callback reporting either a loaded ad or the ErrorCode for a failed load.
 */
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;

public interface AdLoadListener {

    void onAdLoaded(LoadedAd loadedAd);

    void onAdFailed(ErrorCode errorCode);

}
