package org.lormetor.notify.clean;

import android.content.Context;

import org.lormetor.notify.clean.track.ILogger;

/**
 * Stand-in for the notification cleaner module, which ModuleManager reaches only behind a switch
 * that nothing turns on: it does nothing.
 */
public class NotifyCleanHelper {
    public static void checkNotify(Context context) {
    }

    public static void setILogger(ILogger logger) {
    }
}
