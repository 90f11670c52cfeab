/*
 * Turns one NetworkEntry into a running adapter load, reporting failures through the load listener
 * instead of throwing.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.factory.InterstitialFactory;

class InterstitialLoader {
    public static CustomEventInterstitial load(Context context, NetworkEntry entry,
                                               CustomEventInterstitial.LoadListener listener) {
		CustomEventInterstitial loader;
        try {
            // A null entry or platform asks the factory for an empty adapter name.
            String adapterName = entry != null && entry.getNetwork() != null ? entry.getNetwork().adapterName : "";
			loader = InterstitialFactory.create(adapterName);
        } catch (Exception e) {
            // The listener hears of the failure before this method returns null.
            listener.onLoadFailed(InterstitialError.INTERSTITIAL_ADAPTER_NOT_FOUND);
            return null;
        }

		CustomEventInterstitial interstitial = null;
		try {
            interstitial = loader.load(context, entry.getExtras(), listener);
		} catch (Exception e) {
            // interstitial stays null, so null is returned after the failure is reported.
            listener.onLoadFailed(InterstitialError.UNSPECIFIED);
		}
		return interstitial;
	}
}
