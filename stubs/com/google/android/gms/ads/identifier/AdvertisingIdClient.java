package com.google.android.gms.ads.identifier;

import android.content.Context;

/**
 * Stand-in for Play services' AdvertisingIdClient (not available here): the device has no
 * advertising id, so it answers the zero id with ad tracking limited.
 */
public class AdvertisingIdClient {
    /**
     * Never throws, unlike the real call when it is made on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("00000000-0000-0000-0000-000000000000", true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
