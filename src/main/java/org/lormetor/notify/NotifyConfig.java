package org.lormetor.notify;

import android.content.Context;

import org.c.a.config.DefaultConfig;

/**
 * Settings of the notification ad, from notify_ads.prop.
 */
public class NotifyConfig extends DefaultConfig {

    /**
     * volatile, so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile NotifyConfig instance;

    private NotifyConfig(Context context) {
        super(context, "notify_ads.prop");
    }

    public static NotifyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyConfig.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton holds no activity or
                    // service.
                    instance = new NotifyConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reads the prop file again, after an update of it.
     */
    public static void resetInstance(Context context) {
        // Replaces the instance without the lock; a caller still holding the old one keeps reading
        // the old values.
        instance = new NotifyConfig(context.getApplicationContext());
    }

    public int getNotifyType() {
        return getInt("notify.type", 0);
    }

    /**
     * The networks to ask, as "an:id,ab:id,..." (see PlacementParser).
     */
    public String getPlacement() {
        return getString("notify.placement");
    }

    public long getTimeout() {
        return getLong("notify.timeout", 5000);
    }
}
