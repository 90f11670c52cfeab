package org.lormetor.notify;

import android.content.Context;

import org.galvalor.stark.nativeads.AdOptions;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.LoadedAd;
import org.galvalor.stark.nativeads.AdUnitLoader;
import org.galvalor.stark.nativeads.listener.AdLoadListener;

/**
 * Loads a native ad from the networks NotifyConfig names and posts it as notification 120; a tap
 * opens NotifyAdActivity with it.
 */
public class AdLauncher {

    /**
     * Last loaded ad and its listener, read by NotifyAdActivity. Each new load overwrites both.
     */
    static LoadedAd shownAd;
    static AdEventListener shownListener;

    public static void showAd(Context context, final AdEventListener listener) {
        final Context appContext = context.getApplicationContext();
        NotifyConfig config = NotifyConfig.getInstance(appContext);
        AdUnitLoader loader = new AdUnitLoader.LoaderBuilder(appContext, "notify_ads")
                .addCustomNetwork(config.getPlacement(), config.getTimeout())
                // The notification shows the ad's icon and picture: preloading images fetches the
                // icon, preloading the banner the main image.
                .setOptions(new AdOptions.OptionsBuilder().setPreloadImages(true).setPreloadBanner(true).build())
                .build();
        loader.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(LoadedAd ad) {
                // The listener hears of the ad before the statics are set and the notification is
                // posted.
                listener.onAdLoaded(ad);
                shownAd = ad;
                shownListener = listener;
                // The statics are set first so that a tap on notification 120 finds this ad.
                NotificationHelper.handleResult(appContext, 120, ad.getAd(), NotifyAdActivity.class);
                listener.onAdShown(ad);
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                listener.onAdFailed(errorCode);
            }
        });
        // Reported before load(), so it precedes any load result.
        listener.onLoadStart();
        loader.load();
    }
}
