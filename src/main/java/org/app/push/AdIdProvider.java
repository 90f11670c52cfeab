/*
 * Caches the device's advertising id and its limit-ad-tracking flag in public static fields that
 * loadAdvertisingId fills and other code reads directly.
 */
package org.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdProvider {

    public static String advertisingId = null;
    public static boolean limitAdTracking = false;

    public static void loadAdvertisingId(final Context context) {
        // The lookup runs only while no id is cached, so a null or empty result is retried on the
        // next call; any exception leaves both fields unchanged.
        if(TextUtils.isEmpty(AdIdProvider.advertisingId))
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                AdIdProvider.advertisingId = advertisingIdInfo.getId();
                AdIdProvider.limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
            } catch (Exception ignored) {
                ;
            }
    }
}
