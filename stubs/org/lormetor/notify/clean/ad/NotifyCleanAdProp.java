package org.lormetor.notify.clean.ad;

import android.content.Context;

/**
 * Stand-in for the notification cleaner's prop config (notify_clean_ads.prop): nothing reads it.
 */
public class NotifyCleanAdProp {
    public static void reload(Context context) {
    }
}
